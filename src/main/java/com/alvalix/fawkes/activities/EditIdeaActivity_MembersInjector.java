/*
 * Gives an EditIdeaActivity its gson and viewModel from Dagger providers. Building the injector,
 * directly or through create, only records the two providers. injectMembers later rejects a null
 * activity with a NullPointerException; otherwise it calls get() on each provider once per call.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditIdeaActivity_MembersInjector implements MembersInjector<EditIdeaActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<EditIdeaViewModel> viewModelProvider;

  public EditIdeaActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<EditIdeaViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditIdeaActivity> create(Provider<Gson> gsonProvider, Provider<EditIdeaViewModel> viewModelProvider) {
    return new EditIdeaActivity_MembersInjector(gsonProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(EditIdeaActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The binding behind each provider decides whether get() returns a shared object or a new one;
    // this class does not.
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
