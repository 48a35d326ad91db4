/*
 * Supplies a Realm through BoilerplateModule.provideRealm, fed with the app Context read from its
 * provider on each get(). It differs from BoilerplateModule_ProvideRealmCacheFactory only in which
 * module method it calls.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.realm.Realm;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideRealmFactory implements Factory<Realm> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  public BoilerplateModule_ProvideRealmFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
  }

  @Override
  public Realm get() {
    // No instance is kept here, so any reuse of the Realm must happen inside the module method or
    // in whatever wraps this factory. A null result throws.
    return Preconditions.checkNotNull(
        module.provideRealm(provideAppContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Realm> create(BoilerplateModule module, Provider<Context> provideAppContextProvider) {
    return new BoilerplateModule_ProvideRealmFactory(module, provideAppContextProvider);
  }
}
