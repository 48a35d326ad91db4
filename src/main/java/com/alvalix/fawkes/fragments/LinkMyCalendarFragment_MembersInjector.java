/*
 * Sets LinkMyCalendarFragment's viewModel from the Dagger Provider kept since construction.
 * injectMembers refuses a null fragment and otherwise assigns the provider's get() result to the
 * field.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.LinkMyCalendarViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LinkMyCalendarFragment_MembersInjector implements MembersInjector<LinkMyCalendarFragment> {
  private final Provider<LinkMyCalendarViewModel> viewModelProvider;

  public LinkMyCalendarFragment_MembersInjector(Provider<LinkMyCalendarViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<LinkMyCalendarFragment> create(Provider<LinkMyCalendarViewModel> viewModelProvider) {
    return new LinkMyCalendarFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(LinkMyCalendarFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() again, so the fragment receives whatever instance the provider
    // returns at that moment.
    instance.viewModel = viewModelProvider.get();
  }
}
