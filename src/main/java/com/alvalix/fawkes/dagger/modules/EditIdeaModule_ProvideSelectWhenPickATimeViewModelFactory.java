/*
 * Builds a SelectWhenPickATimeViewModel for the edit-idea flow by calling
 * EditIdeaModule.provideSelectWhenPickATimeViewModel. The module and four Providers are captured
 * once, through the constructor or create. Each get() draws one value from every Provider, hands
 * them to the module and throws if the module returns null. The factory holds no instance itself,
 * so the module method runs on every request.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EditIdeaModule_ProvideSelectWhenPickATimeViewModelFactory
        implements Factory<SelectWhenPickATimeViewModel> {
  /**
   * Owner of the provide method; all view model construction is left to it.
   */
  private final EditIdeaModule module;

  private final Provider<EditIdeaViewModel> editIdeaViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EditIdeaModule_ProvideSelectWhenPickATimeViewModelFactory(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These checks execute only when assertions are enabled; otherwise nulls slip through and fail
    // as a NullPointerException at get() time.
    assert module != null;
    this.module = module;
    assert editIdeaViewModelProvider != null;
    this.editIdeaViewModelProvider = editIdeaViewModelProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenPickATimeViewModel get() {
    // Arguments are fetched left to right: the EditIdeaViewModel first, then Context,
    // UserSessionManager and ConnectivityNinja. A null result triggers a NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideSelectWhenPickATimeViewModel(
            editIdeaViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenPickATimeViewModel> create(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Static alternative to the constructor that builds a fresh factory per call.
    return new EditIdeaModule_ProvideSelectWhenPickATimeViewModelFactory(
        module,
        editIdeaViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
