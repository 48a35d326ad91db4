/*
 * Injects the view model of a SelectWhenSometimeBeforeFragment through Dagger's member injection.
 * The provider is fixed at construction. Every injectMembers call takes a value from it and
 * overwrites the fragment's field, so injecting the same fragment twice replaces the first
 * reference.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhenSometimeBeforeFragment_MembersInjector implements MembersInjector<SelectWhenSometimeBeforeFragment> {
  private final Provider<SelectWhenSometimeBeforeViewModel> viewModelProvider;

  public SelectWhenSometimeBeforeFragment_MembersInjector(Provider<SelectWhenSometimeBeforeViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SelectWhenSometimeBeforeFragment> create(Provider<SelectWhenSometimeBeforeViewModel> viewModelProvider) {
    return new SelectWhenSometimeBeforeFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SelectWhenSometimeBeforeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fragment's field must be visible from this package.
    instance.viewModel = viewModelProvider.get();
  }
}
