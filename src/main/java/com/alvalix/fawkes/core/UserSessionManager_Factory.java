/*
 * Dagger factory for UserSessionManager, built from two RealmManager instances and an OAuthApi.
 * Each get() resolves the three providers in order and returns a new manager, so two get() calls
 * yield two distinct managers.
 */
package com.alvalix.fawkes.core;

import com.alvalix.fawkes.api.oauth.OAuthApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSessionManager_Factory implements Factory<UserSessionManager> {
  /**
   * Both RealmManager providers have the same type, so only their position keeps them apart: this
   * one goes to the first constructor parameter.
   */
  private final Provider<RealmManager> firstRealmManagerProvider;

  private final Provider<RealmManager> secondRealmManagerProvider;

  private final Provider<OAuthApi> oAuthApiProvider;

  public UserSessionManager_Factory(
      Provider<RealmManager> firstRealmManagerProvider,
      Provider<RealmManager> secondRealmManagerProvider,
      Provider<OAuthApi> oAuthApiProvider) {
    assert firstRealmManagerProvider != null;
    this.firstRealmManagerProvider = firstRealmManagerProvider;
    assert secondRealmManagerProvider != null;
    this.secondRealmManagerProvider = secondRealmManagerProvider;
    assert oAuthApiProvider != null;
    this.oAuthApiProvider = oAuthApiProvider;
  }

  @Override
  public UserSessionManager get() {
    // Swapping the first two arguments would still compile but would give the manager its
    // RealmManagers in reverse roles.
    return new UserSessionManager(
        firstRealmManagerProvider.get(),
        secondRealmManagerProvider.get(),
        oAuthApiProvider.get());
  }

  public static Factory<UserSessionManager> create(
      Provider<RealmManager> firstRealmManagerProvider,
      Provider<RealmManager> secondRealmManagerProvider,
      Provider<OAuthApi> oAuthApiProvider) {
    return new UserSessionManager_Factory(
        firstRealmManagerProvider, secondRealmManagerProvider, oAuthApiProvider);
  }
}
