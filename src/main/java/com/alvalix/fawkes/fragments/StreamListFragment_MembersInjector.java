/*
 * Sets the view model and when-item formatter fields of a StreamListFragment, pulling one value
 * from each stored provider every time injectMembers runs on a fragment.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.StreamListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StreamListFragment_MembersInjector implements MembersInjector<StreamListFragment> {
  private final Provider<StreamListViewModel> viewModelProvider;
  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  public StreamListFragment_MembersInjector(
      Provider<StreamListViewModel> viewModelProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  public static MembersInjector<StreamListFragment> create(
      Provider<StreamListViewModel> viewModelProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new StreamListFragment_MembersInjector(viewModelProvider, whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(StreamListFragment instance) {
    // A null fragment is rejected before either provider is asked for a value, with a clearer
    // message than a bare field-write failure.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this order; if the view model provider throws, the formatter field is
    // left untouched.
    instance.viewModel = viewModelProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
