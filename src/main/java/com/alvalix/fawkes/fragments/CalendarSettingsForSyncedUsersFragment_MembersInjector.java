/*
 * Assigns a CalendarSettingsForSyncedUsersViewModel to the viewModel field of a
 * CalendarSettingsForSyncedUsersFragment, using the one provider captured when the injector is
 * built.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.CalendarSettingsForSyncedUsersViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarSettingsForSyncedUsersFragment_MembersInjector
    implements MembersInjector<CalendarSettingsForSyncedUsersFragment> {
  private final Provider<CalendarSettingsForSyncedUsersViewModel> viewModelProvider;

  public CalendarSettingsForSyncedUsersFragment_MembersInjector(
      Provider<CalendarSettingsForSyncedUsersViewModel> viewModelProvider) {
    // Checked only under enabled assertions. Otherwise a null provider is kept and fails at
    // injection time.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CalendarSettingsForSyncedUsersFragment> create(
      Provider<CalendarSettingsForSyncedUsersViewModel> viewModelProvider) {
    return new CalendarSettingsForSyncedUsersFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CalendarSettingsForSyncedUsersFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fetched fresh from the provider on every call, never cached in the injector.
    instance.viewModel = viewModelProvider.get();
  }
}
