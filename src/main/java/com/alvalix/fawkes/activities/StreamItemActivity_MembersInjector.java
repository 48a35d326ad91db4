/*
 * Fills a StreamItemActivity's gson, viewModel and leanplumVariables fields from three providers
 * held since construction. injectMembers rejects a null activity, then calls each provider's get
 * once and assigns the fields in that order.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.core.LeanplumVariables;
import com.alvalix.fawkes.viewmodels.StreamItemViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class StreamItemActivity_MembersInjector implements MembersInjector<StreamItemActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<StreamItemViewModel> viewModelProvider;

  private final Provider<LeanplumVariables> leanplumVariablesProvider;

  /**
   * The parameter order is gson, view model, then variables, unlike MainActivity_MembersInjector,
   * which takes the variables provider second. The types all differ, so a wrong order does not
   * compile.
   */
  public StreamItemActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<StreamItemViewModel> viewModelProvider, Provider<LeanplumVariables> leanplumVariablesProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert leanplumVariablesProvider != null;
    this.leanplumVariablesProvider = leanplumVariablesProvider;
  }

  public static MembersInjector<StreamItemActivity> create(Provider<Gson> gsonProvider, Provider<StreamItemViewModel> viewModelProvider, Provider<LeanplumVariables> leanplumVariablesProvider) {
    return new StreamItemActivity_MembersInjector(gsonProvider, viewModelProvider, leanplumVariablesProvider);
  }

  @Override
  public void injectMembers(StreamItemActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A throw from a later get leaves the fields assigned before it in place.
    instance.gson = gsonProvider.get();
    instance.viewModel = viewModelProvider.get();
    instance.leanplumVariables = leanplumVariablesProvider.get();
  }
}
