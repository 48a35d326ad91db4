/*
 * Supplies EventsPossibleListFragment with its view model and its WhenItemFormatter. Both
 * providers are stored at construction, with asserts that only fire when Java assertions are on.
 * injectMembers then takes one value from each provider and assigns it to the matching field on
 * the given fragment.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EventsPossibleListFragment_MembersInjector implements MembersInjector<EventsPossibleListFragment> {
  private final Provider<EventsPossibleListViewModel> viewModelProvider;

  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  public EventsPossibleListFragment_MembersInjector(Provider<EventsPossibleListViewModel> viewModelProvider, Provider<WhenItemFormatter> whenItemFormatterProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  public static MembersInjector<EventsPossibleListFragment> create(Provider<EventsPossibleListViewModel> viewModelProvider, Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new EventsPossibleListFragment_MembersInjector(viewModelProvider, whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(EventsPossibleListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injectMembers call asks the providers again, so injecting the same fragment twice
    // overwrites both fields with whatever the providers hand out at that time.
    instance.viewModel = viewModelProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
