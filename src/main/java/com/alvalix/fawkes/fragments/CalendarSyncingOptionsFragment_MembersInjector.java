/*
 * Wires a CalendarSyncingOptionsViewModel into a CalendarSyncingOptionsFragment. create and the
 * constructor both take the provider, and injectMembers copies its current value into the
 * fragment's viewModel field.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalendarSyncingOptionsFragment_MembersInjector
    implements MembersInjector<CalendarSyncingOptionsFragment> {
  private final Provider<CalendarSyncingOptionsViewModel> viewModelProvider;

  public CalendarSyncingOptionsFragment_MembersInjector(
      Provider<CalendarSyncingOptionsViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CalendarSyncingOptionsFragment> create(
      Provider<CalendarSyncingOptionsViewModel> viewModelProvider) {
    return new CalendarSyncingOptionsFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CalendarSyncingOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get per injection, so the instance the fragment receives depends on how the provider is
    // scoped.
    instance.viewModel = viewModelProvider.get();
  }
}
