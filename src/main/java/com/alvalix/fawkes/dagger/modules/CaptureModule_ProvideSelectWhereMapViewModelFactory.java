/*
 * Produces a SelectWhereMapViewModel each time get() is called, by passing six provider-supplied
 * dependencies to CaptureModule.provideSelectWhereMapViewModel. Construction stores the module and
 * providers without resolving anything. get() pulls one value from each provider in argument
 * order, delegates to the module and insists on a non-null result. No result is cached here, so
 * repeated get() calls invoke the module method each time.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CaptureModule_ProvideSelectWhereMapViewModelFactory implements Factory<SelectWhereMapViewModel> {
  /**
   * Module that performs the actual construction; the factory forwards to
   * provideSelectWhereMapViewModel on it.
   */
  private final CaptureModule module;

  /**
   * Source of the CaptureViewModel handed to the module as the first argument.
   */
  private final Provider<CaptureViewModel> provideCaptureViewModelProvider;

  private final Provider<ConnectModelMapper> provideConnectModelMapperProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Keeps the module and the six providers for later use and calls none of them. The asserts take
   * effect only with assertions enabled. Otherwise, a null argument is stored and fails with a
   * NullPointerException at the first get().
   */
  public CaptureModule_ProvideSelectWhereMapViewModelFactory(CaptureModule module, Provider<CaptureViewModel> provideCaptureViewModelProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert module != null;
    this.module = module;
    assert provideCaptureViewModelProvider != null;
    this.provideCaptureViewModelProvider = provideCaptureViewModelProvider;
    assert provideConnectModelMapperProvider != null;
    this.provideConnectModelMapperProvider = provideConnectModelMapperProvider;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhereMapViewModel get() {
    // Arguments are evaluated left to right, from the capture view model provider to the
    // connectivity provider. An exception from one provider stops the remaining calls and skips
    // the module. A null return from the module makes checkNotNull throw a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(
        module.provideSelectWhereMapViewModel(provideCaptureViewModelProvider.get(), provideConnectModelMapperProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor that returns the new instance as a Factory.
   */
  public static Factory<SelectWhereMapViewModel> create(CaptureModule module, Provider<CaptureViewModel> provideCaptureViewModelProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new CaptureModule_ProvideSelectWhereMapViewModelFactory(module, provideCaptureViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
