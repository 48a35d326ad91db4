/*
 * Dagger members injector that fills CoreActivity's gson field on an activity that already exists,
 * pulling one Gson from the provider on each injectMembers call; create() just wraps the provider
 * in a new injector.
 */
package com.alvalix.fawkes.core;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoreActivity_MembersInjector implements MembersInjector<CoreActivity> {
  private final Provider<Gson> gsonProvider;

  public CoreActivity_MembersInjector(Provider<Gson> gsonProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<CoreActivity> create(Provider<Gson> gsonProvider) {
    return new CoreActivity_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(CoreActivity instance) {
    // A null activity fails fast with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment, so gson must stay non-private and visible from this package.
    instance.gson = gsonProvider.get();
  }
}
