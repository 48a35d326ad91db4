/*
 * Assigns the single view model field of a ThirdPartyUserProfileFragment, taking a value from the
 * stored provider on each injectMembers call.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThirdPartyUserProfileFragment_MembersInjector
    implements MembersInjector<ThirdPartyUserProfileFragment> {
  private final Provider<ThirdPartyUserProfileViewModel> viewModelProvider;

  public ThirdPartyUserProfileFragment_MembersInjector(
      Provider<ThirdPartyUserProfileViewModel> viewModelProvider) {
    // Enforced only when assertions are enabled; a null provider otherwise slips through and fails
    // at injection time.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ThirdPartyUserProfileFragment> create(
      Provider<ThirdPartyUserProfileViewModel> viewModelProvider) {
    return new ThirdPartyUserProfileFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ThirdPartyUserProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting the same fragment twice overwrites its earlier view model with whatever the
    // provider returns next.
    instance.viewModel = viewModelProvider.get();
  }
}
