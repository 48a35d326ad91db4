/*
 * Gives NotificationSettingsFragment its viewModel through a Dagger Provider. create and the
 * constructor store the provider, with a null assert that only runs when assertions are on, and
 * injectMembers writes provider.get() into the fragment's field.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.NotificationSettingsViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationSettingsFragment_MembersInjector implements MembersInjector<NotificationSettingsFragment> {
  private final Provider<NotificationSettingsViewModel> viewModelProvider;

  public NotificationSettingsFragment_MembersInjector(Provider<NotificationSettingsViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<NotificationSettingsFragment> create(Provider<NotificationSettingsViewModel> viewModelProvider) {
    return new NotificationSettingsFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(NotificationSettingsFragment instance) {
    // A null fragment is refused before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
