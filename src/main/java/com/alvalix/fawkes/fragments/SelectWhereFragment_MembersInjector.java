/*
 * Gives a SelectWhereFragment its view model through Dagger's member injection. The provider is
 * stored at construction and read once per injectMembers call.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhereViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhereFragment_MembersInjector implements MembersInjector<SelectWhereFragment> {
  private final Provider<SelectWhereViewModel> viewModelProvider;

  public SelectWhereFragment_MembersInjector(Provider<SelectWhereViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhereFragment> create(Provider<SelectWhereViewModel> viewModelProvider) {
    return new SelectWhereFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhereFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This overwrites whatever the field held, and the field must not be private. The fragment's
    // code sees the new value only after this call returns.
    instance.viewModel = viewModelProvider.get();
  }
}
