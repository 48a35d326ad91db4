/*
 * Assembles the ConnectModelMapper by calling the module's provideConnectModelMapper with a
 * ModelMapper, a CountryGuesser and the app Context, pulled from their providers in that order.
 * The module and the three providers are stored when the factory is made, and they are read only
 * when get() runs.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.utils.CountryGuesser;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.modelmapper.ModelMapper;

public final class BoilerplateModule_ProvideConnectModelMapperFactory implements Factory<ConnectModelMapper> {
  private final BoilerplateModule module;

  private final Provider<ModelMapper> provideModelMapperProvider;

  private final Provider<CountryGuesser> provideCountryGuesserProvider;

  private final Provider<Context> provideAppContextProvider;

  /**
   * The asserts guard the four arguments only when assertions are enabled. Otherwise a null
   * argument is stored and breaks at get().
   */
  public BoilerplateModule_ProvideConnectModelMapperFactory(BoilerplateModule module, Provider<ModelMapper> provideModelMapperProvider, Provider<CountryGuesser> provideCountryGuesserProvider, Provider<Context> provideAppContextProvider) {
    assert module != null;
    this.module = module;
    assert provideModelMapperProvider != null;
    this.provideModelMapperProvider = provideModelMapperProvider;
    assert provideCountryGuesserProvider != null;
    this.provideCountryGuesserProvider = provideCountryGuesserProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
  }

  @Override
  public ConnectModelMapper get() {
    // Calls the module method again on every call rather than reusing an earlier mapper. A null
    // result throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideConnectModelMapper(provideModelMapperProvider.get(), provideCountryGuesserProvider.get(), provideAppContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectModelMapper> create(BoilerplateModule module, Provider<ModelMapper> provideModelMapperProvider, Provider<CountryGuesser> provideCountryGuesserProvider, Provider<Context> provideAppContextProvider) {
    return new BoilerplateModule_ProvideConnectModelMapperFactory(module, provideModelMapperProvider, provideCountryGuesserProvider, provideAppContextProvider);
  }
}
