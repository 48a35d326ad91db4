/*
 * Injects gson and an EditUserProfileViewModel into an EditUserProfileActivity. The providers are
 * held from construction onward. injectMembers first checks for a null activity, then reads each
 * provider once and writes the matching field, gson before viewModel.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditUserProfileActivity_MembersInjector implements MembersInjector<EditUserProfileActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<EditUserProfileViewModel> viewModelProvider;

  public EditUserProfileActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<EditUserProfileViewModel> viewModelProvider) {
    // These null checks are asserts, so they take effect only when assertions are enabled.
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditUserProfileActivity> create(Provider<Gson> gsonProvider, Provider<EditUserProfileViewModel> viewModelProvider) {
    return new EditUserProfileActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(EditUserProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
