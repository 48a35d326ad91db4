/*
 * Sets a SelectWhenSometimeBetweenFragment's view model for Dagger's member injection, using the
 * provider given to create or the constructor. Nothing is fetched until injectMembers runs.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhenSometimeBetweenFragment_MembersInjector implements MembersInjector<SelectWhenSometimeBetweenFragment> {
  private final Provider<SelectWhenSometimeBetweenViewModel> viewModelProvider;

  public SelectWhenSometimeBetweenFragment_MembersInjector(Provider<SelectWhenSometimeBetweenViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhenSometimeBetweenFragment> create(Provider<SelectWhenSometimeBetweenViewModel> viewModelProvider) {
    return new SelectWhenSometimeBetweenFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhenSometimeBetweenFragment instance) {
    // The fragment is checked first, so a null reference throws before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
