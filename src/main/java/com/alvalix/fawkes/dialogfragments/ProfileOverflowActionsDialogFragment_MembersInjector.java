/*
 * Injects a ThirdPartyUserProfileViewModel into a ProfileOverflowActionsDialogFragment by
 * assigning its viewModel field from a provider fixed at construction.
 */
package com.alvalix.fawkes.dialogfragments;

import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileOverflowActionsDialogFragment_MembersInjector
    implements MembersInjector<ProfileOverflowActionsDialogFragment> {
  private final Provider<ThirdPartyUserProfileViewModel> viewModelProvider;

  public ProfileOverflowActionsDialogFragment_MembersInjector(
      Provider<ThirdPartyUserProfileViewModel> viewModelProvider) {
    // The null check runs only when assertions are enabled. Without them, a null provider is
    // stored and the failure shows up at the first injectMembers call.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ProfileOverflowActionsDialogFragment> create(
      Provider<ThirdPartyUserProfileViewModel> viewModelProvider) {
    return new ProfileOverflowActionsDialogFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ProfileOverflowActionsDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection, so whether fragments share one view model depends on the
    // provider's scope.
    instance.viewModel = viewModelProvider.get();
  }
}
