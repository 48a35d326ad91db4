/*
 * Sets the connectNotificationManager field of a NotificationDeletedReceiver from a stored
 * provider. The injector is made once through create or the constructor and may then be applied to
 * any number of receivers, each injectMembers call fetching one value from the provider.
 */
package com.alvalix.fawkes.receivers;

import com.alvalix.fawkes.gcm.ConnectNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationDeletedReceiver_MembersInjector implements MembersInjector<NotificationDeletedReceiver> {
  private final Provider<ConnectNotificationManager> connectNotificationManagerProvider;

  public NotificationDeletedReceiver_MembersInjector(
      Provider<ConnectNotificationManager> connectNotificationManagerProvider) {
    assert connectNotificationManagerProvider != null;
    this.connectNotificationManagerProvider = connectNotificationManagerProvider;
  }

  public static MembersInjector<NotificationDeletedReceiver> create(
      Provider<ConnectNotificationManager> connectNotificationManagerProvider) {
    return new NotificationDeletedReceiver_MembersInjector(connectNotificationManagerProvider);
  }

  @Override
  public void injectMembers(NotificationDeletedReceiver instance) {
    // Throws before touching the provider, so a null receiver never causes a provider call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.connectNotificationManager = connectNotificationManagerProvider.get();
  }
}
