/*
 * Gives a SelectWhenPickATimeFragment its view model through Dagger's member injection. The
 * provider passed to create or to the constructor is kept, and injectMembers asks it for a value
 * on each call.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhenPickATimeFragment_MembersInjector implements MembersInjector<SelectWhenPickATimeFragment> {
  private final Provider<SelectWhenPickATimeViewModel> viewModelProvider;

  public SelectWhenPickATimeFragment_MembersInjector(Provider<SelectWhenPickATimeViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhenPickATimeFragment> create(Provider<SelectWhenPickATimeViewModel> viewModelProvider) {
    return new SelectWhenPickATimeFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhenPickATimeFragment instance) {
    // A null fragment fails here with NullPointerException, before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
