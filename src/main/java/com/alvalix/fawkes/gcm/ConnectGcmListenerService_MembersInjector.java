/*
 * Sets a ConnectGcmListenerService's pushChannelManager field from a single stored provider,
 * queried once per injectMembers call.
 */
package com.alvalix.fawkes.gcm;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectGcmListenerService_MembersInjector implements MembersInjector<ConnectGcmListenerService> {
  private final Provider<PushChannelManager> pushChannelManagerProvider;

  public ConnectGcmListenerService_MembersInjector(
      Provider<PushChannelManager> pushChannelManagerProvider) {
    // Checked only when assertions are enabled.
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
  }

  public static MembersInjector<ConnectGcmListenerService> create(
      Provider<PushChannelManager> pushChannelManagerProvider) {
    return new ConnectGcmListenerService_MembersInjector(pushChannelManagerProvider);
  }

  @Override
  public void injectMembers(ConnectGcmListenerService instance) {
    // A null service is rejected with an explicit message before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Any value already in the field is replaced.
    instance.pushChannelManager = pushChannelManagerProvider.get();
  }
}
