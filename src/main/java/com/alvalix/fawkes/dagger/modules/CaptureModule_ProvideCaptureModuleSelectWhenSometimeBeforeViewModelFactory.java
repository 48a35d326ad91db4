/*
 * Supplies a SelectWhenSometimeBeforeViewModel. It asks four providers for the CaptureViewModel, a
 * Context, the UserSessionManager and the ConnectivityNinja, and passes them in that order to the
 * matching CaptureModule method. Nothing is resolved when the factory is built. Each get() looks
 * all four up again and calls the module method again, so the factory itself never holds a view
 * model.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory
    implements Factory<SelectWhenSometimeBeforeViewModel> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Takes providers rather than instances, so the dependencies are resolved on each get() call
   * instead of when the factory is wired.
   */
  public CaptureModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Active only with assertions enabled. Otherwise a null module or provider is caught as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert captureViewModelProvider != null;
    this.captureViewModelProvider = captureViewModelProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenSometimeBeforeViewModel get() {
    // Java evaluates the four provider calls left to right before the module method runs. If the
    // module returns null, checkNotNull throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCaptureModuleSelectWhenSometimeBeforeViewModel(
            captureViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeBeforeViewModel> create(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new CaptureModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory(
        module,
        captureViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
