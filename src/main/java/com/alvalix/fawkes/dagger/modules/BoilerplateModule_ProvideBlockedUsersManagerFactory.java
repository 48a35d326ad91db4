/*
 * Supplies a BlockedUsersManager by handing an OnlineStore from onlineStoreProvider to
 * BoilerplateModule.provideBlockedUsersManager. BlockedUsersManager is also one of the inputs of
 * the DataRepository factory in this package. Each get() fetches the store and calls the module
 * method anew, with nothing cached here.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.BlockedUsersManager;
import com.alvalix.fawkes.core.OnlineStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideBlockedUsersManagerFactory
    implements Factory<BlockedUsersManager> {
  private final BoilerplateModule module;

  private final Provider<OnlineStore> onlineStoreProvider;

  /**
   * The asserts run only with assertions enabled, so null arguments can otherwise get through
   * construction.
   */
  public BoilerplateModule_ProvideBlockedUsersManagerFactory(
      BoilerplateModule module, Provider<OnlineStore> onlineStoreProvider) {
    assert module != null;
    this.module = module;
    assert onlineStoreProvider != null;
    this.onlineStoreProvider = onlineStoreProvider;
  }

  @Override
  public BlockedUsersManager get() {
    // If the store provider throws, the module method is never called; a null manager is rejected
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideBlockedUsersManager(onlineStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BlockedUsersManager> create(
      BoilerplateModule module, Provider<OnlineStore> onlineStoreProvider) {
    return new BoilerplateModule_ProvideBlockedUsersManagerFactory(module, onlineStoreProvider);
  }
}
