/*
 * Supplies OnboardingViewModel instances to Dagger. It passes a Context, a session manager and a
 * connectivity helper to the constructor, then runs a MembersInjector over the new object. The
 * providers and injector are stored at construction time and consulted again on every get(), so
 * each call can yield a separate model.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final MembersInjector<OnboardingViewModel> onboardingViewModelMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public OnboardingViewModel_Factory(
      MembersInjector<OnboardingViewModel> onboardingViewModelMembersInjector,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert onboardingViewModelMembersInjector != null;
    this.onboardingViewModelMembersInjector = onboardingViewModelMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Construction comes first, pulling the three providers left to right, and field injection
    // follows. MembersInjectors.injectMembers returns the model it was given.
    return MembersInjectors.injectMembers(
        onboardingViewModelMembersInjector,
        new OnboardingViewModel(
            contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()));
  }

  /**
   * Wraps the constructor so callers see only the Factory interface. The argument order must match
   * the constructor.
   */
  public static Factory<OnboardingViewModel> create(
      MembersInjector<OnboardingViewModel> onboardingViewModelMembersInjector,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new OnboardingViewModel_Factory(
        onboardingViewModelMembersInjector,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
