/*
 * Puts an EventPeopleListViewModel into the viewModel field of an EventPeopleListFragment, reading
 * it from a provider fixed when the injector is created.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.EventPeopleListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventPeopleListFragment_MembersInjector
    implements MembersInjector<EventPeopleListFragment> {
  private final Provider<EventPeopleListViewModel> viewModelProvider;

  public EventPeopleListFragment_MembersInjector(
      Provider<EventPeopleListViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EventPeopleListFragment> create(
      Provider<EventPeopleListViewModel> viewModelProvider) {
    return new EventPeopleListFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EventPeopleListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs once per injectMembers call, after the null check on the fragment.
    instance.viewModel = viewModelProvider.get();
  }
}
