/*
 * Injects three dependencies into an EventDetailsFragment: the view model, the coachmark manager
 * and the when-item formatter. The three providers are stored once by the constructor, and create
 * is a thin static wrapper around it. injectMembers throws on a null fragment and otherwise
 * assigns the fields in declaration order.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.core.CoachmarkManager;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventDetailsFragment_MembersInjector
    implements MembersInjector<EventDetailsFragment> {
  private final Provider<EventDetailsViewModel> viewModelProvider;

  private final Provider<CoachmarkManager> coachMarkManagerProvider;

  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  /**
   * The asserts guard against null providers only when assertions are enabled.
   */
  public EventDetailsFragment_MembersInjector(
      Provider<EventDetailsViewModel> viewModelProvider,
      Provider<CoachmarkManager> coachMarkManagerProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert coachMarkManagerProvider != null;
    this.coachMarkManagerProvider = coachMarkManagerProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  public static MembersInjector<EventDetailsFragment> create(
      Provider<EventDetailsViewModel> viewModelProvider,
      Provider<CoachmarkManager> coachMarkManagerProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new EventDetailsFragment_MembersInjector(
        viewModelProvider, coachMarkManagerProvider, whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(EventDetailsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets its own get call. If one provider throws, the fields after it are left as
    // they were.
    instance.viewModel = viewModelProvider.get();
    instance.coachMarkManager = coachMarkManagerProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
