/*
 * Supplies a SelectWhenSometimeBetweenViewModel. It pulls the CaptureViewModel, a Context, the
 * UserSessionManager and the ConnectivityNinja from their providers and passes them to
 * provideSelectWhenSometimeBetweenViewModel on the CaptureModule. Construction only stores the
 * module and providers. Each get() resolves all four dependencies again and asks the module for a
 * new result, keeping no state beyond the final fields.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureModule_ProvideSelectWhenSometimeBetweenViewModelFactory
    implements Factory<SelectWhenSometimeBetweenViewModel> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public CaptureModule_ProvideSelectWhenSometimeBetweenViewModelFactory(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Checked only when assertions are enabled. With them off, a null is stored and triggers a
    // NullPointerException when get() runs.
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
  public SelectWhenSometimeBetweenViewModel get() {
    // The four provider lookups happen left to right on each call, and then the module builds the
    // view model. checkNotNull turns a null result into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSelectWhenSometimeBetweenViewModel(
            captureViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeBetweenViewModel> create(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Static alternative to the constructor that returns the Factory interface.
    return new CaptureModule_ProvideSelectWhenSometimeBetweenViewModelFactory(
        module,
        captureViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
