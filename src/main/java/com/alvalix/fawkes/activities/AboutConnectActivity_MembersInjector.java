/*
 * Sets the gson and viewModel fields of an AboutConnectActivity from two Dagger providers, in that
 * order. The constructor, reached through create, only stores the providers. Each injectMembers
 * call asks every provider once for a value and assigns it.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.toplevel.AboutConnectTopLevelViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AboutConnectActivity_MembersInjector implements MembersInjector<AboutConnectActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<AboutConnectTopLevelViewModel> viewModelProvider;

  public AboutConnectActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<AboutConnectTopLevelViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<AboutConnectActivity> create(Provider<Gson> gsonProvider, Provider<AboutConnectTopLevelViewModel> viewModelProvider) {
    return new AboutConnectActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(AboutConnectActivity instance) {
    // A null target ends the call with a NullPointerException before any provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
