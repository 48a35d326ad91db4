/*
 * Fills a SelectWhenFragment's view model and when-item formatter fields from two Providers, for
 * Dagger's member injection. The constructor and create only keep the providers. Each
 * injectMembers call fetches from both, so what the fragment gets depends on how each provider is
 * bound.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhenFragment_MembersInjector implements MembersInjector<SelectWhenFragment> {
  private final Provider<SelectWhenViewModel> viewModelProvider;

  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  public SelectWhenFragment_MembersInjector(Provider<SelectWhenViewModel> viewModelProvider, Provider<WhenItemFormatter> whenItemFormatterProvider) {
    // The assert checks only when assertions are enabled. Otherwise a null provider is stored and
    // fails later, at get().
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  public static MembersInjector<SelectWhenFragment> create(Provider<SelectWhenViewModel> viewModelProvider, Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new SelectWhenFragment_MembersInjector(viewModelProvider, whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(SelectWhenFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
