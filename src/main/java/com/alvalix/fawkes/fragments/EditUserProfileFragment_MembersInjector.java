/*
 * Gives an EditUserProfileFragment its EditUserProfileViewModel by assigning the fragment's
 * viewModel field from a stored provider whenever injectMembers runs.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditUserProfileFragment_MembersInjector
    implements MembersInjector<EditUserProfileFragment> {
  private final Provider<EditUserProfileViewModel> viewModelProvider;

  public EditUserProfileFragment_MembersInjector(
      Provider<EditUserProfileViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditUserProfileFragment> create(
      Provider<EditUserProfileViewModel> viewModelProvider) {
    return new EditUserProfileFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditUserProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calling this again on the same fragment overwrites the field with a new get result.
    instance.viewModel = viewModelProvider.get();
  }
}
