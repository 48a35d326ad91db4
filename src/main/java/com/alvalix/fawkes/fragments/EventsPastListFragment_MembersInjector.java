/*
 * Sets EventsPastListFragment's viewModel from the Provider held since construction. create is a
 * static shortcut for the constructor. injectMembers throws NullPointerException on a null
 * fragment before calling get() and assigning the field.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.EventsPastListViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EventsPastListFragment_MembersInjector implements MembersInjector<EventsPastListFragment> {
  private final Provider<EventsPastListViewModel> viewModelProvider;

  public EventsPastListFragment_MembersInjector(Provider<EventsPastListViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EventsPastListFragment> create(Provider<EventsPastListViewModel> viewModelProvider) {
    return new EventsPastListFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EventsPastListFragment instance) {
    // Checked first, so no provider work happens for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
