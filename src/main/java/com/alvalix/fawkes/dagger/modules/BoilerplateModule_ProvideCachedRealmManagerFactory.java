/*
 * Supplies a RealmManager by passing a Realm from realmProvider to
 * BoilerplateModule.provideCachedRealmManager. A Realm is requested on every get() and the module
 * method runs each time, because this factory holds no RealmManager itself.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.RealmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideCachedRealmManagerFactory
    implements Factory<RealmManager> {
  private final BoilerplateModule module;

  private final Provider<Realm> realmProvider;

  /**
   * Nulls are rejected only by asserts, which are skipped unless assertions are enabled.
   */
  public BoilerplateModule_ProvideCachedRealmManagerFactory(
      BoilerplateModule module, Provider<Realm> realmProvider) {
    assert module != null;
    this.module = module;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  @Override
  public RealmManager get() {
    // The Realm is resolved before the module call, and a null RealmManager raises an exception
    // with this message.
    return Preconditions.checkNotNull(
        module.provideCachedRealmManager(realmProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RealmManager> create(
      BoilerplateModule module, Provider<Realm> realmProvider) {
    return new BoilerplateModule_ProvideCachedRealmManagerFactory(module, realmProvider);
  }
}
