/*
 * Supplies an AboutConnectViewModel through AboutConnectModule.provideAboutConnectViewModel. It
 * uses the same three inputs as the top-level view model factory: a Context, a UserSessionManager
 * and a ConnectivityNinja. The providers are kept as given and read only inside get(), so creating
 * the factory resolves nothing.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.AboutConnectViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AboutConnectModule_ProvideAboutConnectViewModelFactory implements Factory<AboutConnectViewModel> {
  private final AboutConnectModule module;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * The null checks below are plain Java asserts and are skipped unless assertions are enabled. A
   * null provider then fails only when get() calls it.
   */
  public AboutConnectModule_ProvideAboutConnectViewModelFactory(AboutConnectModule module, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public AboutConnectViewModel get() {
    // Each call pulls a fresh value from every provider and runs the module method once more,
    // because nothing here is cached. A null result throws a NullPointerException carrying the
    // message below.
    return Preconditions.checkNotNull(
        module.provideAboutConnectViewModel(provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor directly.
   */
  public static Factory<AboutConnectViewModel> create(AboutConnectModule module, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new AboutConnectModule_ProvideAboutConnectViewModelFactory(module, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
