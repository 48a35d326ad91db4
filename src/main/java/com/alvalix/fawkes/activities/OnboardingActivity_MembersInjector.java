/*
 * Fills an OnboardingActivity's gson and viewModel fields from two providers held since
 * construction. injectMembers assigns them directly, gson first, so both fields must be reachable
 * from this package.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.OnboardingViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<OnboardingViewModel> viewModelProvider;

  /**
   * The asserts check nothing unless assertions are enabled. Only then does a null provider fail
   * here rather than at injection time.
   */
  public OnboardingActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<OnboardingViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<OnboardingActivity> create(Provider<Gson> gsonProvider, Provider<OnboardingViewModel> viewModelProvider) {
    return new OnboardingActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
