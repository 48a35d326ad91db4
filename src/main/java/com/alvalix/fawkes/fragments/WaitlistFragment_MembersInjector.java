/*
 * Gives a WaitlistFragment its view model and its PushChannelManager, both drawn from providers
 * held by the injector. Build it with create or the constructor, then call injectMembers on each
 * fragment instance; each call queries both providers once.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.viewmodels.WaitlistViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WaitlistFragment_MembersInjector implements MembersInjector<WaitlistFragment> {
  private final Provider<WaitlistViewModel> viewModelProvider;
  private final Provider<PushChannelManager> pushChannelManagerProvider;

  public WaitlistFragment_MembersInjector(
      Provider<WaitlistViewModel> viewModelProvider,
      Provider<PushChannelManager> pushChannelManagerProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
  }

  public static MembersInjector<WaitlistFragment> create(
      Provider<WaitlistViewModel> viewModelProvider,
      Provider<PushChannelManager> pushChannelManagerProvider) {
    return new WaitlistFragment_MembersInjector(viewModelProvider, pushChannelManagerProvider);
  }

  @Override
  public void injectMembers(WaitlistFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    // The push channel manager is fetched after the view model, so a failure in the view model
    // provider leaves this field unset.
    instance.pushChannelManager = pushChannelManagerProvider.get();
  }
}
