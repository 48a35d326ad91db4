/*
 * Fills a SettingsActivity's gson and viewModel fields from two providers kept since construction.
 * injectMembers throws on a null activity, otherwise it assigns each field from one get call.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SettingsTopLevelViewModel> viewModelProvider;

  /**
   * The asserts only run when assertions are enabled, so a null provider is not otherwise caught
   * until injection.
   */
  public SettingsActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<SettingsTopLevelViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SettingsActivity> create(Provider<Gson> gsonProvider, Provider<SettingsTopLevelViewModel> viewModelProvider) {
    return new SettingsActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // gson is assigned before viewModel, so if the view-model provider throws, gson is still set.
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
