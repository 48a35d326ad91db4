/*
 * Builds a PushChannelManager from two dependencies, the app Context and a
 * ConnectNotificationManager, by passing both to BoilerplateModule.providePushChannelManager. The
 * two providers are kept from construction and queried in that order on each get(), so the module
 * sees freshly supplied values each time unless those providers cache.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.gcm.ConnectNotificationManager;
import com.alvalix.fawkes.gcm.PushChannelManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvidePushChannelManagerFactory implements Factory<PushChannelManager> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<ConnectNotificationManager> connectNotificationManagerProvider;

  /**
   * Parameter order matters to callers: the Context provider comes first, then the
   * ConnectNotificationManager provider, matching the order of the module method's arguments.
   */
  public BoilerplateModule_ProvidePushChannelManagerFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<ConnectNotificationManager> connectNotificationManagerProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert connectNotificationManagerProvider != null;
    this.connectNotificationManagerProvider = connectNotificationManagerProvider;
  }

  @Override
  public PushChannelManager get() {
    // Java evaluates the arguments left to right, so the Context provider runs before the
    // notification manager provider, and only then is the result null-checked.
    return Preconditions.checkNotNull(
        module.providePushChannelManager(provideAppContextProvider.get(), connectNotificationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushChannelManager> create(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<ConnectNotificationManager> connectNotificationManagerProvider) {
    return new BoilerplateModule_ProvidePushChannelManagerFactory(module, provideAppContextProvider, connectNotificationManagerProvider);
  }
}
