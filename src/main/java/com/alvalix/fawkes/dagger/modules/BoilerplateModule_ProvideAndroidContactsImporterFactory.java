/*
 * Builds the AndroidContactsImporter through the module's provideAndroidContactsImporter, giving
 * it the app Context and the ConnectModelMapper from their providers. The two providers are read
 * only inside get(), Context first.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.AndroidContactsImporter;
import com.alvalix.fawkes.core.ConnectModelMapper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideAndroidContactsImporterFactory implements Factory<AndroidContactsImporter> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<ConnectModelMapper> provideConnectModelMapperProvider;

  /**
   * The asserts check only when assertions are enabled. Otherwise a null provider is stored and
   * fails at the first get().
   */
  public BoilerplateModule_ProvideAndroidContactsImporterFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideConnectModelMapperProvider != null;
    this.provideConnectModelMapperProvider = provideConnectModelMapperProvider;
  }

  @Override
  public AndroidContactsImporter get() {
    // Each call returns whatever the module builds from freshly pulled arguments. A null importer
    // throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAndroidContactsImporter(provideAppContextProvider.get(), provideConnectModelMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AndroidContactsImporter> create(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider) {
    return new BoilerplateModule_ProvideAndroidContactsImporterFactory(module, provideAppContextProvider, provideConnectModelMapperProvider);
  }
}
