/*
 * Supplies a UserRegistrationFragment with its view model by calling the stored provider during
 * injectMembers; the injector holds no other state.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserRegistrationFragment_MembersInjector
    implements MembersInjector<UserRegistrationFragment> {
  private final Provider<UserRegistrationViewModel> viewModelProvider;

  public UserRegistrationFragment_MembersInjector(
      Provider<UserRegistrationViewModel> viewModelProvider) {
    // With assertions disabled this line does nothing, so a null provider is caught only when
    // injectMembers calls get on it.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<UserRegistrationFragment> create(
      Provider<UserRegistrationViewModel> viewModelProvider) {
    return new UserRegistrationFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(UserRegistrationFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
