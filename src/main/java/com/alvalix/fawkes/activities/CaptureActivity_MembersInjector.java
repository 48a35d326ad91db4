/*
 * Fills the gson and viewModel fields of a CaptureActivity, the screen MainActivity opens for
 * CREATE_EVENT. The providers are stored at construction and asked for values only when
 * injectMembers runs, with one get() per field.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CaptureActivity_MembersInjector implements MembersInjector<CaptureActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<CaptureViewModel> viewModelProvider;

  public CaptureActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<CaptureViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CaptureActivity> create(Provider<Gson> gsonProvider, Provider<CaptureViewModel> viewModelProvider) {
    return new CaptureActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(CaptureActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned gson first, then viewModel; if a provider throws, every field after
    // it stays unset.
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
