/*
 * Fills the view model, when-item formatter and coachmark manager fields of a StreamItemFragment
 * from three stored providers. A caller builds the injector once through create or the
 * constructor, then calls injectMembers on each fragment. Each call asks every provider for a
 * value, so the fragment gets whatever its provider hands out at that moment.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.core.CoachmarkManager;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.StreamItemViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StreamItemFragment_MembersInjector implements MembersInjector<StreamItemFragment> {
  private final Provider<StreamItemViewModel> viewModelProvider;
  private final Provider<WhenItemFormatter> whenItemFormatterProvider;
  private final Provider<CoachmarkManager> coachmarkManagerProvider;

  public StreamItemFragment_MembersInjector(
      Provider<StreamItemViewModel> viewModelProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider,
      Provider<CoachmarkManager> coachmarkManagerProvider) {
    // These assert checks run only when the JVM has assertions enabled; otherwise a null provider
    // is stored and the failure surfaces later as a NullPointerException inside injectMembers.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
    assert coachmarkManagerProvider != null;
    this.coachmarkManagerProvider = coachmarkManagerProvider;
  }

  public static MembersInjector<StreamItemFragment> create(
      Provider<StreamItemViewModel> viewModelProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider,
      Provider<CoachmarkManager> coachmarkManagerProvider) {
    return new StreamItemFragment_MembersInjector(
        viewModelProvider, whenItemFormatterProvider, coachmarkManagerProvider);
  }

  @Override
  public void injectMembers(StreamItemFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
    instance.coachmarkManager = coachmarkManagerProvider.get();
  }
}
