/*
 * Puts a UserProfileViewModel into a UserProfileFragment's view model field; create and the
 * constructor both just wrap the provider, and injectMembers reads it once per call.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.UserProfileViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileFragment_MembersInjector implements MembersInjector<UserProfileFragment> {
  private final Provider<UserProfileViewModel> viewModelProvider;

  public UserProfileFragment_MembersInjector(
      Provider<UserProfileViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<UserProfileFragment> create(
      Provider<UserProfileViewModel> viewModelProvider) {
    return new UserProfileFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(UserProfileFragment instance) {
    // The explicit check gives a null fragment a clear message instead of a bare
    // NullPointerException from the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
