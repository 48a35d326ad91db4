/*
 * Supplies a ThirdPartyUserProfileViewModel via
 * UserProfileModule.ProvidesThirdPartyUserProfileViewModel, passing values from five providers:
 * repository, user directory, application context, session manager and connectivity. The providers
 * are stored at construction and only read in get(), which repeats all five lookups and the module
 * call on each invocation.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserProfileModule_ProvidesThirdPartyUserProfileViewModelFactory implements Factory<ThirdPartyUserProfileViewModel> {
  /**
   * Receives the ProvidesThirdPartyUserProfileViewModel call in get(); that method name is spelled
   * with a capital P and must match exactly.
   */
  private final UserProfileModule module;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  /**
   * The user directory provider, like the other four, is not touched until get(), so building the
   * factory triggers no lookups.
   */
  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public UserProfileModule_ProvidesThirdPartyUserProfileViewModelFactory(UserProfileModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts reject null arguments only when Java assertions are enabled; otherwise a null
    // is held and fails in get().
    assert module != null;
    this.module = module;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideUserDirectoryProvider != null;
    this.provideUserDirectoryProvider = provideUserDirectoryProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public ThirdPartyUserProfileViewModel get() {
    // Arguments are evaluated left to right, so the repository provider runs first and
    // connectivity last, and an exception partway stops the remaining calls. checkNotNull converts
    // a null profile view model into a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.ProvidesThirdPartyUserProfileViewModel(provideDataRepositoryProvider.get(), provideUserDirectoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates a new factory every time it is called.
   */
  public static Factory<ThirdPartyUserProfileViewModel> create(UserProfileModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new UserProfileModule_ProvidesThirdPartyUserProfileViewModelFactory(module, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
