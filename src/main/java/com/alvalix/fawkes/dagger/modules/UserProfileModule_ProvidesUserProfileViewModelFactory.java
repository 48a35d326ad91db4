/*
 * Builds a UserProfileViewModel on each get() call by calling get() on each of four providers and
 * passing the values to the module's ProvidesUserProfileViewModel method. A null result is
 * rejected. The module and the providers are fixed at construction, and create only wraps the
 * constructor. Nothing is kept between calls in this class.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.UserProfileViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserProfileModule_ProvidesUserProfileViewModelFactory implements Factory<UserProfileViewModel> {
  private final UserProfileModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public UserProfileModule_ProvidesUserProfileViewModelFactory(
      UserProfileModule module,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These checks run only when assertions are enabled. A null slipping through surfaces later as
    // a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert dataRepositoryProvider != null;
    this.dataRepositoryProvider = dataRepositoryProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public UserProfileViewModel get() {
    // The argument order must match ProvidesUserProfileViewModel's parameters. A null return
    // triggers a NullPointerException with the message below instead of handing null to the
    // caller.
    return Preconditions.checkNotNull(
        module.ProvidesUserProfileViewModel(
            dataRepositoryProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This static entry point builds the factory with exactly the arguments the constructor takes.
   */
  public static Factory<UserProfileViewModel> create(
      UserProfileModule module,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new UserProfileModule_ProvidesUserProfileViewModelFactory(
        module,
        dataRepositoryProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
