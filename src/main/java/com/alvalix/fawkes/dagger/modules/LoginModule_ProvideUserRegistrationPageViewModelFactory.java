/*
 * Builds a UserRegistrationViewModel by taking one value from each of six providers and passing
 * them to LoginModule.provideUserRegistrationPageViewModel. The constructor and the static create
 * method only store the module and the providers, so nothing is resolved until get() runs. Each
 * get() call resolves all six again, so whether callers share one view model depends on what the
 * module method returns.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.utils.ImageUploader;
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginModule_ProvideUserRegistrationPageViewModelFactory implements Factory<UserRegistrationViewModel> {
  private final LoginModule module;

  /**
   * The login view model is fetched afresh on every get(), so whether each registration view model
   * sees the same LoginViewModel depends on how this provider is scoped.
   */
  private final Provider<LoginViewModel> provideLoginViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<ImageUploader> provideImageUploaderProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public LoginModule_ProvideUserRegistrationPageViewModelFactory(LoginModule module, Provider<LoginViewModel> provideLoginViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<ImageUploader> provideImageUploaderProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // assert runs only when Java assertions are enabled; with them off a null argument is stored
    // anyway and surfaces as a NullPointerException in get().
    assert module != null;
    this.module = module;
    assert provideLoginViewModelProvider != null;
    this.provideLoginViewModelProvider = provideLoginViewModelProvider;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideImageUploaderProvider != null;
    this.provideImageUploaderProvider = provideImageUploaderProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public UserRegistrationViewModel get() {
    // Java evaluates the arguments left to right, so the providers are queried in the order shown
    // and an exception from one skips the rest. A null from the module method makes checkNotNull
    // throw a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideUserRegistrationPageViewModel(provideLoginViewModelProvider.get(), provideDataRepositoryProvider.get(), provideImageUploaderProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call returns a new factory over the given module and providers; no earlier instance is
   * reused.
   */
  public static Factory<UserRegistrationViewModel> create(LoginModule module, Provider<LoginViewModel> provideLoginViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<ImageUploader> provideImageUploaderProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new LoginModule_ProvideUserRegistrationPageViewModelFactory(module, provideLoginViewModelProvider, provideDataRepositoryProvider, provideImageUploaderProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
