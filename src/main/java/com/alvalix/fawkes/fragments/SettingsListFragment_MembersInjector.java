/*
 * Gives a SettingsListFragment its view model through Dagger's member injection. The constructor
 * and create only keep the provider, and each injectMembers call takes a value from it.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.SettingsListViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsListFragment_MembersInjector implements MembersInjector<SettingsListFragment> {
  private final Provider<SettingsListViewModel> viewModelProvider;

  public SettingsListFragment_MembersInjector(Provider<SettingsListViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SettingsListFragment> create(Provider<SettingsListViewModel> viewModelProvider) {
    return new SettingsListFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SettingsListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is a plain field assignment, so the field has to be reachable from this package rather
    // than private.
    instance.viewModel = viewModelProvider.get();
  }
}
