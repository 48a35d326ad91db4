/*
 * Produces the LoginViewModel that the two landing-page factories in this package take as their
 * first input. It passes a Gson instance, the app context, the session manager and connectivity to
 * LoginModule.provideLoginViewModel, and needs no data repository. The module and four providers
 * are captured at construction, and each get() reads them again and rejects a null result.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel;
import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginModule_ProvideLoginViewModelFactory implements Factory<LoginViewModel> {
  private final LoginModule module;

  /**
   * Gson provider, read first on each get() call.
   */
  private final Provider<Gson> provideGsonProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public LoginModule_ProvideLoginViewModelFactory(LoginModule module, Provider<Gson> provideGsonProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Runs only with assertions enabled, so nulls are not otherwise blocked here.
    assert module != null;
    this.module = module;
    assert provideGsonProvider != null;
    this.provideGsonProvider = provideGsonProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public LoginViewModel get() {
    return Preconditions.checkNotNull(
        module.provideLoginViewModel(provideGsonProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, exposing the result as Factory.
   */
  public static Factory<LoginViewModel> create(LoginModule module, Provider<Gson> provideGsonProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new LoginModule_ProvideLoginViewModelFactory(module, provideGsonProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
