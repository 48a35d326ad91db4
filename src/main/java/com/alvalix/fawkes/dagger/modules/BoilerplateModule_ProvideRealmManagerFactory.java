/*
 * Supplies a RealmManager by fetching a Realm from its provider and handing it to the module's
 * provideRealmManager, once per get() call.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.RealmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideRealmManagerFactory
    implements Factory<RealmManager> {
  private final BoilerplateModule module;

  private final Provider<Realm> realmProvider;

  public BoilerplateModule_ProvideRealmManagerFactory(
      BoilerplateModule module, Provider<Realm> realmProvider) {
    assert module != null;
    this.module = module;
    assert realmProvider != null;
    this.realmProvider = realmProvider;
  }

  @Override
  public RealmManager get() {
    // Each call asks realmProvider for a Realm afresh, so whether managers share a Realm depends
    // on that provider. A null manager raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRealmManager(realmProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RealmManager> create(
      BoilerplateModule module, Provider<Realm> realmProvider) {
    return new BoilerplateModule_ProvideRealmManagerFactory(module, realmProvider);
  }
}
