/*
 * Produces a SelectWhenSometimeBeforeViewModel by forwarding to
 * EditIdeaModule.provideCaptureModuleSelectWhenSometimeBeforeViewModel. The module and four
 * dependency Providers are fixed at construction, either directly or through create. Every get()
 * then asks each Provider for a value, invokes the module method with them and refuses a null
 * return. The factory keeps no instance of its own, so repeated get() calls invoke the module each
 * time.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory
        implements Factory<SelectWhenSometimeBeforeViewModel> {
  /**
   * Target of every get() call; its provide method decides whether a new view model is built per
   * request.
   */
  private final EditIdeaModule module;

  private final Provider<EditIdeaViewModel> editIdeaViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Null checks happen only under enabled assertions. Otherwise a null Provider or module is
    // accepted here and fails with a NullPointerException when get() first dereferences it.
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
  public SelectWhenSometimeBeforeViewModel get() {
    // The Providers are read in parameter order: EditIdeaViewModel, Context, UserSessionManager,
    // ConnectivityNinja. A null from the module becomes a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        module.provideCaptureModuleSelectWhenSometimeBeforeViewModel(
            editIdeaViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeBeforeViewModel> create(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Convenience wrapper around the constructor; it creates a separate factory on every call.
    return new EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory(
        module,
        editIdeaViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
