/*
 * Supplies a SelectWhenSometimeAfterViewModel by delegating to
 * EditIdeaModule.provideCaptureModuleSelectWhenSometimeAfterViewModel. The constructor or the
 * static create method captures the module and four Providers. Each later get() pulls one value
 * from every Provider, passes them to the module method and rejects a null result. Nothing is
 * cached here, so each get() runs the module method again.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory
        implements Factory<SelectWhenSometimeAfterViewModel> {
  /**
   * Module whose provide method builds every result; it is kept so that get() can call it on each
   * request.
   */
  private final EditIdeaModule module;

  private final Provider<EditIdeaViewModel> editIdeaViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts run only when the JVM has assertions enabled. Without them a null argument is
    // stored, and the failure shows up later as a NullPointerException inside get().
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
  public SelectWhenSometimeAfterViewModel get() {
    // Java evaluates the arguments left to right, so the EditIdeaViewModel is fetched first and
    // the ConnectivityNinja last. If the module returns null, checkNotNull throws a
    // NullPointerException with the message below instead of handing null to callers.
    return Preconditions.checkNotNull(
        module.provideCaptureModuleSelectWhenSometimeAfterViewModel(
            editIdeaViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeAfterViewModel> create(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Does the same as calling the constructor, and each call yields a new, independent factory.
    return new EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory(
        module,
        editIdeaViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
