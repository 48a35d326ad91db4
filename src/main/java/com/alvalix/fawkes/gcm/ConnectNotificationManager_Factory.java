/*
 * Builds ConnectNotificationManager objects on demand: each get call asks the stored provider for
 * an Android NotificationManager and passes it to a new ConnectNotificationManager, so two get
 * calls yield two separate instances.
 */
package com.alvalix.fawkes.gcm;

import android.app.NotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectNotificationManager_Factory implements Factory<ConnectNotificationManager> {
  private final Provider<NotificationManager> notificationManagerProvider;

  public ConnectNotificationManager_Factory(
      Provider<NotificationManager> notificationManagerProvider) {
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public ConnectNotificationManager get() {
    return new ConnectNotificationManager(notificationManagerProvider.get());
  }

  /**
   * Static shorthand for the constructor, with the same assertion on the provider.
   */
  public static Factory<ConnectNotificationManager> create(
      Provider<NotificationManager> notificationManagerProvider) {
    return new ConnectNotificationManager_Factory(notificationManagerProvider);
  }
}
