/*
 * Supplies a SelectWhenSometimeAfterViewModel. It gathers four dependencies from their providers
 * (the CaptureViewModel, a Context, the UserSessionManager and the ConnectivityNinja) and passes
 * them to the CaptureModule method that builds the view model. The module and providers are stored
 * once at construction. Every get() resolves all four again and calls the module method again,
 * keeping nothing between calls.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The fields are final and set only in the constructor, so a factory's wiring cannot change after
 * it is built.
 */
public final class CaptureModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory
    implements Factory<SelectWhenSometimeAfterViewModel> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public CaptureModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts are skipped unless the JVM runs with assertions enabled. When enabled, a null
    // argument fails here with AssertionError instead of later in get().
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
  public SelectWhenSometimeAfterViewModel get() {
    // Arguments are fetched left to right, so captureViewModelProvider is asked first. A null view
    // model from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCaptureModuleSelectWhenSometimeAfterViewModel(
            captureViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeAfterViewModel> create(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new CaptureModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory(
        module,
        captureViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
