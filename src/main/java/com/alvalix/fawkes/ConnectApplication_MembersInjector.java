/*
 * Sets the two injected fields of ConnectApplication from their Dagger providers.
 * ConnectApplication.onCreate asks for this through component.inject(this), and only then calls
 * facebookTokenRefresher.init(), because reading a lateinit field before injection throws. The
 * create factory and the constructor only keep the providers; nothing is fetched until
 * injectMembers runs.
 */
package com.alvalix.fawkes;

import com.alvalix.fawkes.core.FacebookTokenRefresher;
import com.alvalix.fawkes.gcm.PushChannelManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ConnectApplication_MembersInjector implements MembersInjector<ConnectApplication> {
  private final Provider<FacebookTokenRefresher> facebookTokenRefresherProvider;

  private final Provider<PushChannelManager> pushChannelManagerProvider;

  public ConnectApplication_MembersInjector(Provider<FacebookTokenRefresher> facebookTokenRefresherProvider, Provider<PushChannelManager> pushChannelManagerProvider) {
    // Java asserts run only when assertions are enabled. Otherwise a null provider is kept and
    // fails later, when injectMembers calls get() on it.
    assert facebookTokenRefresherProvider != null;
    this.facebookTokenRefresherProvider = facebookTokenRefresherProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
  }

  public static MembersInjector<ConnectApplication> create(Provider<FacebookTokenRefresher> facebookTokenRefresherProvider, Provider<PushChannelManager> pushChannelManagerProvider) {
    return new ConnectApplication_MembersInjector(facebookTokenRefresherProvider, pushChannelManagerProvider);
  }

  @Override
  public void injectMembers(ConnectApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.facebookTokenRefresher = facebookTokenRefresherProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
  }
}
