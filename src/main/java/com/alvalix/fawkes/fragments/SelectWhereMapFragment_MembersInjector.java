/*
 * Gives a SelectWhereMapFragment its view model through Dagger's member injection. The provider is
 * stored at construction and read in injectMembers.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhereMapFragment_MembersInjector implements MembersInjector<SelectWhereMapFragment> {
  private final Provider<SelectWhereMapViewModel> viewModelProvider;

  public SelectWhereMapFragment_MembersInjector(Provider<SelectWhereMapViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhereMapFragment> create(Provider<SelectWhereMapViewModel> viewModelProvider) {
    return new SelectWhereMapFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhereMapFragment instance) {
    // The check runs before the provider, so a null fragment throws NullPointerException without a
    // view model ever being requested.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
