/*
 * Gives a CalendarSettingsFragment its CalendarSettingsViewModel by reading from a provider stored
 * at construction and writing the fragment's viewModel field.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.CalendarSettingsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarSettingsFragment_MembersInjector
    implements MembersInjector<CalendarSettingsFragment> {
  private final Provider<CalendarSettingsViewModel> viewModelProvider;

  public CalendarSettingsFragment_MembersInjector(
      Provider<CalendarSettingsViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CalendarSettingsFragment> create(
      Provider<CalendarSettingsViewModel> viewModelProvider) {
    return new CalendarSettingsFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CalendarSettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A null fragment has already thrown above, so this write only happens on a real instance.
    instance.viewModel = viewModelProvider.get();
  }
}
