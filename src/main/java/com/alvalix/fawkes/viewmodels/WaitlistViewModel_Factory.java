/*
 * Builds WaitlistViewModel instances for the dependency graph. The constructor stores one members
 * injector and five providers. Each get() call pulls one value from every provider and passes them
 * to the WaitlistViewModel constructor in a fixed order, then runs the members injector on the new
 * object before returning it. The static create method is only a shorthand for the constructor and
 * keeps no instance of its own.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class WaitlistViewModel_Factory implements Factory<WaitlistViewModel> {
  private final MembersInjector<WaitlistViewModel> waitlistViewModelMembersInjector;

  private final Provider<LoginViewModel> provideLoginViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public WaitlistViewModel_Factory(MembersInjector<WaitlistViewModel> waitlistViewModelMembersInjector, Provider<LoginViewModel> provideLoginViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored as it is and shows up as a NullPointerException at the first get().
    assert waitlistViewModelMembersInjector != null;
    this.waitlistViewModelMembersInjector = waitlistViewModelMembersInjector;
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
  public WaitlistViewModel get() {
    // Constructor injection happens before member injection, so any fields or methods the injector
    // fills are still unset while the WaitlistViewModel constructor runs. Every call yields a new
    // view model; whether the arguments are shared between calls depends on each provider's scope.
    return MembersInjectors.injectMembers(
        waitlistViewModelMembersInjector,
        new WaitlistViewModel(provideLoginViewModelProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()));
  }

  /**
   * Gives the same result as calling the constructor; each call makes a separate factory.
   */
  public static Factory<WaitlistViewModel> create(MembersInjector<WaitlistViewModel> waitlistViewModelMembersInjector, Provider<LoginViewModel> provideLoginViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new WaitlistViewModel_Factory(waitlistViewModelMembersInjector, provideLoginViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
