/*
 * Fills the gson and viewModel fields of a LoginActivity, where MainActivity sends a user with no
 * active access token or a session that has ended. The providers are kept from construction and
 * read in injectMembers, one get() each, gson first.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<LoginViewModel> viewModelProvider;

  public LoginActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<LoginViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<Gson> gsonProvider, Provider<LoginViewModel> viewModelProvider) {
    return new LoginActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null activity throws NullPointerException, and no provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
