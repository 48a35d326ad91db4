/*
 * Assembles a UserDirectory from an OfflineStore and a DataRepository by passing both to
 * BoilerplateModule.provideUserDirectory. Each get() asks both providers for current values, the
 * OfflineStore first, and throws NullPointerException if the module returns null.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.OfflineStore;
import com.alvalix.fawkes.core.UserDirectory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideUserDirectoryFactory implements Factory<UserDirectory> {
  private final BoilerplateModule module;

  /**
   * Supplies the OfflineStore that is passed as the first module argument.
   */
  private final Provider<OfflineStore> offlineStoreProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  /**
   * Arguments go in the order OfflineStore, then DataRepository. The two providers have different
   * types, so a swapped pair would not compile, and the signature itself enforces the wiring.
   */
  public BoilerplateModule_ProvideUserDirectoryFactory(BoilerplateModule module, Provider<OfflineStore> offlineStoreProvider, Provider<DataRepository> provideDataRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
  }

  @Override
  public UserDirectory get() {
    return Preconditions.checkNotNull(
        module.provideUserDirectory(offlineStoreProvider.get(), provideDataRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserDirectory> create(BoilerplateModule module, Provider<OfflineStore> offlineStoreProvider, Provider<DataRepository> provideDataRepositoryProvider) {
    return new BoilerplateModule_ProvideUserDirectoryFactory(module, offlineStoreProvider, provideDataRepositoryProvider);
  }
}
