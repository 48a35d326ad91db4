/*
 * Injects LandingPageFragment's view model and its PushChannelManager from two Dagger Providers
 * held in final fields. create and the constructor only store them. The fragment gets its values
 * when injectMembers runs, which throws on a null fragment and otherwise fills viewModel first and
 * pushChannelManager second.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.viewmodels.LandingPageViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LandingPageFragment_MembersInjector implements MembersInjector<LandingPageFragment> {
  private final Provider<LandingPageViewModel> viewModelProvider;

  private final Provider<PushChannelManager> pushChannelManagerProvider;

  public LandingPageFragment_MembersInjector(Provider<LandingPageViewModel> viewModelProvider, Provider<PushChannelManager> pushChannelManagerProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
  }

  public static MembersInjector<LandingPageFragment> create(Provider<LandingPageViewModel> viewModelProvider, Provider<PushChannelManager> pushChannelManagerProvider) {
    return new LandingPageFragment_MembersInjector(viewModelProvider, pushChannelManagerProvider);
  }

  @Override
  public void injectMembers(LandingPageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writing the fields directly means both must be non-private in the fragment.
    instance.viewModel = viewModelProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
  }
}
