/*
 * Gives InboxListFragment its viewModel. The constructor keeps a Dagger Provider, and
 * injectMembers, after refusing a null fragment, assigns that provider's get() result straight to
 * the field.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.InboxListViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class InboxListFragment_MembersInjector implements MembersInjector<InboxListFragment> {
  private final Provider<InboxListViewModel> viewModelProvider;

  public InboxListFragment_MembersInjector(Provider<InboxListViewModel> viewModelProvider) {
    // This assert is skipped at runtime unless Java assertions are enabled.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<InboxListFragment> create(Provider<InboxListViewModel> viewModelProvider) {
    return new InboxListFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(InboxListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
