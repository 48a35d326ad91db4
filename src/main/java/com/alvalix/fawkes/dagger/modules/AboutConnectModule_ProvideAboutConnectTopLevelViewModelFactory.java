/*
 * Supplies an AboutConnectTopLevelViewModel by calling
 * AboutConnectModule.provideAboutConnectTopLevelViewModel with a Context, a UserSessionManager and
 * a ConnectivityNinja, each taken from its own provider. The constructor only stores the module
 * and the three providers. Nothing is resolved until get() runs, so building this factory builds
 * none of its dependencies.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.toplevel.AboutConnectTopLevelViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AboutConnectModule_ProvideAboutConnectTopLevelViewModelFactory implements Factory<AboutConnectTopLevelViewModel> {
  private final AboutConnectModule module;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public AboutConnectModule_ProvideAboutConnectTopLevelViewModelFactory(AboutConnectModule module, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts run only when the JVM has assertions enabled. Without that, a null argument is
    // stored as it is and shows up as a NullPointerException once get() dereferences it.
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
  public AboutConnectTopLevelViewModel get() {
    // This factory keeps no instance, so each call resolves all three providers again and calls
    // the module method again. A null view model throws a NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideAboutConnectTopLevelViewModel(provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor, with the same argument order.
   */
  public static Factory<AboutConnectTopLevelViewModel> create(AboutConnectModule module, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new AboutConnectModule_ProvideAboutConnectTopLevelViewModelFactory(module, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
