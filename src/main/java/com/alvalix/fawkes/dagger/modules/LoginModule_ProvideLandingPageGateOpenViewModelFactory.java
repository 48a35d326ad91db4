/*
 * Provides LandingPageGateOpenViewModel instances through
 * LoginModule.provideLandingPageGateOpenViewModel. The first input is a LoginViewModel, the same
 * type that LoginModule_ProvideLoginViewModelFactory in this package produces, followed by the
 * repository, context, session manager and connectivity. The module and providers are fixed at
 * construction. Each get() reads every provider again and rejects a null result.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.LandingPageGateOpenViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginModule_ProvideLandingPageGateOpenViewModelFactory implements Factory<LandingPageGateOpenViewModel> {
  /**
   * Login module whose provide method does the construction.
   */
  private final LoginModule module;

  /**
   * Supplies the LoginViewModel passed first to the module.
   */
  private final Provider<LoginViewModel> provideLoginViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public LoginModule_ProvideLandingPageGateOpenViewModelFactory(LoginModule module, Provider<LoginViewModel> provideLoginViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Effective only with assertions enabled; otherwise a null argument fails later, inside get().
    assert module != null;
    this.module = module;
    assert provideLoginViewModelProvider != null;
    this.provideLoginViewModelProvider = provideLoginViewModelProvider;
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
  public LandingPageGateOpenViewModel get() {
    return Preconditions.checkNotNull(
        module.provideLandingPageGateOpenViewModel(provideLoginViewModelProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, returning the Factory interface.
   */
  public static Factory<LandingPageGateOpenViewModel> create(LoginModule module, Provider<LoginViewModel> provideLoginViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new LoginModule_ProvideLandingPageGateOpenViewModelFactory(module, provideLoginViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
