/*
 * Fills the two injected fields of LandingPageGateOpenFragment, a LandingPageGateOpenViewModel and
 * a PushChannelManager. The providers are checked by assert and kept at construction.
 * injectMembers guards against a null fragment, then calls get() on each provider and stores the
 * results directly on the instance.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.viewmodels.LandingPageGateOpenViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LandingPageGateOpenFragment_MembersInjector implements MembersInjector<LandingPageGateOpenFragment> {
  private final Provider<LandingPageGateOpenViewModel> viewModelProvider;

  private final Provider<PushChannelManager> pushChannelManagerProvider;

  public LandingPageGateOpenFragment_MembersInjector(Provider<LandingPageGateOpenViewModel> viewModelProvider, Provider<PushChannelManager> pushChannelManagerProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
  }

  public static MembersInjector<LandingPageGateOpenFragment> create(Provider<LandingPageGateOpenViewModel> viewModelProvider, Provider<PushChannelManager> pushChannelManagerProvider) {
    return new LandingPageGateOpenFragment_MembersInjector(viewModelProvider, pushChannelManagerProvider);
  }

  @Override
  public void injectMembers(LandingPageGateOpenFragment instance) {
    if (instance == null) {
      // Without this guard the first field write would still throw, but only after the view model
      // provider had already run.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
  }
}
