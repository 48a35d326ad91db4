/*
 * Hands a SelectWhenSometimeAfterFragment its view model through Dagger's member injection. The
 * stored provider is read only inside injectMembers, so building this object never creates a view
 * model.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhenSometimeAfterFragment_MembersInjector implements MembersInjector<SelectWhenSometimeAfterFragment> {
  private final Provider<SelectWhenSometimeAfterViewModel> viewModelProvider;

  public SelectWhenSometimeAfterFragment_MembersInjector(Provider<SelectWhenSometimeAfterViewModel> viewModelProvider) {
    // The assert checks only when assertions are enabled. Without them a null provider is kept,
    // and injectMembers throws NullPointerException at get().
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhenSometimeAfterFragment> create(Provider<SelectWhenSometimeAfterViewModel> viewModelProvider) {
    return new SelectWhenSometimeAfterFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhenSometimeAfterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
