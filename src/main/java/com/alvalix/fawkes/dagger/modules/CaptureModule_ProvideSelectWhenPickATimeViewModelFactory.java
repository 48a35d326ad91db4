/*
 * Supplies a SelectWhenPickATimeViewModel. It resolves the CaptureViewModel, a Context, the
 * UserSessionManager and the ConnectivityNinja through their providers and hands them to the
 * module's provideSelectWhenPickATimeViewModel. The module and providers are fixed when the
 * factory is constructed. The dependencies themselves are fetched only inside get(), on every
 * call, and no result is cached.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureModule_ProvideSelectWhenPickATimeViewModelFactory
    implements Factory<SelectWhenPickATimeViewModel> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public CaptureModule_ProvideSelectWhenPickATimeViewModelFactory(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // With assertions disabled these lines only assign, so a null argument is not rejected until
    // get() calls through it.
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
  public SelectWhenPickATimeViewModel get() {
    // The providers are called in parameter order before the module method. A null view model from
    // the module becomes a NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideSelectWhenPickATimeViewModel(
            captureViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor that exposes only the Factory interface.
   */
  public static Factory<SelectWhenPickATimeViewModel> create(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new CaptureModule_ProvideSelectWhenPickATimeViewModelFactory(
        module,
        captureViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
