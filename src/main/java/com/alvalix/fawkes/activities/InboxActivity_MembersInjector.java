/*
 * Sets the gson and viewModel fields of an InboxActivity, the screen MainActivity opens from the
 * inbox drawer item whose title shows the unread count. Building the injector only stores the two
 * providers; injectMembers reads each one once and assigns the result.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.InboxListViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class InboxActivity_MembersInjector implements MembersInjector<InboxActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<InboxListViewModel> viewModelProvider;

  public InboxActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<InboxListViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<InboxActivity> create(Provider<Gson> gsonProvider, Provider<InboxListViewModel> viewModelProvider) {
    return new InboxActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(InboxActivity instance) {
    // A null activity is refused before either provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
