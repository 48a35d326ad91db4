/*
 * Constructs a new PushChannelManager on each get call from a Context and a
 * ConnectNotificationManager, each drawn from its own provider. When the second provider is a
 * ConnectNotificationManager_Factory, every PushChannelManager thus also receives its own new
 * ConnectNotificationManager.
 */
package com.alvalix.fawkes.gcm;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushChannelManager_Factory implements Factory<PushChannelManager> {
  private final Provider<Context> contextProvider;
  private final Provider<ConnectNotificationManager> connectNotificationManagerProvider;

  public PushChannelManager_Factory(
      Provider<Context> contextProvider,
      Provider<ConnectNotificationManager> connectNotificationManagerProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert connectNotificationManagerProvider != null;
    this.connectNotificationManagerProvider = connectNotificationManagerProvider;
  }

  @Override
  public PushChannelManager get() {
    // Java evaluates arguments left to right, so the context is requested before the notification
    // manager.
    return new PushChannelManager(contextProvider.get(), connectNotificationManagerProvider.get());
  }

  public static Factory<PushChannelManager> create(
      Provider<Context> contextProvider,
      Provider<ConnectNotificationManager> connectNotificationManagerProvider) {
    return new PushChannelManager_Factory(contextProvider, connectNotificationManagerProvider);
  }
}
