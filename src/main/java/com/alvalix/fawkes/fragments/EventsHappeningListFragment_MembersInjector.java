/*
 * Injects two fields of EventsHappeningListFragment, the view model and a WhenItemFormatter, each
 * from its own Dagger Provider kept since construction. injectMembers rejects a null fragment with
 * a NullPointerException. It then asks each provider in turn and writes the result directly into
 * the field, so both fields must be visible to this class.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.EventsHappeningListViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EventsHappeningListFragment_MembersInjector implements MembersInjector<EventsHappeningListFragment> {
  private final Provider<EventsHappeningListViewModel> viewModelProvider;

  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  public EventsHappeningListFragment_MembersInjector(Provider<EventsHappeningListViewModel> viewModelProvider, Provider<WhenItemFormatter> whenItemFormatterProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  public static MembersInjector<EventsHappeningListFragment> create(Provider<EventsHappeningListViewModel> viewModelProvider, Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new EventsHappeningListFragment_MembersInjector(viewModelProvider, whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(EventsHappeningListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The view model is fetched and set before the formatter, so any work the providers do runs in
    // that order.
    instance.viewModel = viewModelProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
