/*
 * Supplies a SelectWhereViewModel. It resolves the CaptureViewModel, a Context, the
 * UserSessionManager and the ConnectivityNinja from their providers and passes them to the
 * module's provideSelectWhereViewModel. The factory stores the module and providers once. Every
 * get() fetches the four dependencies again and calls the module method again, so any sharing of
 * instances is decided by the providers and the module, not here.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhereViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureModule_ProvideSelectWhereViewModelFactory
    implements Factory<SelectWhereViewModel> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public CaptureModule_ProvideSelectWhereViewModelFactory(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts are active only when assertions are enabled in the running JVM.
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
  public SelectWhereViewModel get() {
    // Dependencies are fetched in argument order on each call. If the module returns null,
    // checkNotNull throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSelectWhereViewModel(
            captureViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhereViewModel> create(
      CaptureModule module,
      Provider<CaptureViewModel> captureViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Same as calling the constructor, but typed as Factory<SelectWhereViewModel>.
    return new CaptureModule_ProvideSelectWhereViewModelFactory(
        module,
        captureViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
