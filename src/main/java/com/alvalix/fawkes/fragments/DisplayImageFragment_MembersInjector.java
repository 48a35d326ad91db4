/*
 * Injects a DisplayImageViewModel into the viewModel field of a DisplayImageFragment, taking it
 * from the provider given when this injector was made.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.DisplayImageViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DisplayImageFragment_MembersInjector
    implements MembersInjector<DisplayImageFragment> {
  private final Provider<DisplayImageViewModel> viewModelProvider;

  public DisplayImageFragment_MembersInjector(
      Provider<DisplayImageViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<DisplayImageFragment> create(
      Provider<DisplayImageViewModel> viewModelProvider) {
    return new DisplayImageFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(DisplayImageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Only reached for a non-null fragment. The provider is queried once per call.
    instance.viewModel = viewModelProvider.get();
  }
}
