/*
 * Gives a SelectWhereFromIdeasFragment its view model through Dagger's member injection. create is
 * a static shortcut for the constructor, and injectMembers reads the stored provider each time it
 * runs.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhereFromIdeasFragment_MembersInjector implements MembersInjector<SelectWhereFromIdeasFragment> {
  private final Provider<SelectWhereFromIdeasViewModel> viewModelProvider;

  public SelectWhereFromIdeasFragment_MembersInjector(Provider<SelectWhereFromIdeasViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhereFromIdeasFragment> create(Provider<SelectWhereFromIdeasViewModel> viewModelProvider) {
    return new SelectWhereFromIdeasFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhereFromIdeasFragment instance) {
    // A null fragment ends the call with NullPointerException, and no provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
