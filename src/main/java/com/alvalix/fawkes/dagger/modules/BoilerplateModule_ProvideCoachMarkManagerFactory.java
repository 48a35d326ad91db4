/*
 * Supplies a CoachmarkManager by handing an OfflineStore from offlineStoreProvider to
 * BoilerplateModule.provideCoachMarkManager. Each get() fetches an OfflineStore and calls the
 * module method again. OfflineStore is also one of the DataRepository factory's inputs, but
 * whether both receive the same store is decided by the provider.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.CoachmarkManager;
import com.alvalix.fawkes.core.OfflineStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideCoachMarkManagerFactory
    implements Factory<CoachmarkManager> {
  private final BoilerplateModule module;

  private final Provider<OfflineStore> offlineStoreProvider;

  /**
   * The null checks are asserts and run only with assertions enabled; without them a null is
   * stored and fails in get().
   */
  public BoilerplateModule_ProvideCoachMarkManagerFactory(
      BoilerplateModule module, Provider<OfflineStore> offlineStoreProvider) {
    assert module != null;
    this.module = module;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
  }

  @Override
  public CoachmarkManager get() {
    // A null CoachmarkManager from the module fails here with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideCoachMarkManager(offlineStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoachmarkManager> create(
      BoilerplateModule module, Provider<OfflineStore> offlineStoreProvider) {
    return new BoilerplateModule_ProvideCoachMarkManagerFactory(module, offlineStoreProvider);
  }
}
