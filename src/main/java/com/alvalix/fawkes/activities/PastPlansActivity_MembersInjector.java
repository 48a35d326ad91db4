/*
 * Fills a PastPlansActivity's gson, pushChannelManager and viewModel fields from three providers
 * held since construction. injectMembers rejects a null activity, then calls each provider's get
 * once and writes the result into the matching field.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.viewmodels.PastPlansViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PastPlansActivity_MembersInjector implements MembersInjector<PastPlansActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<PushChannelManager> pushChannelManagerProvider;

  private final Provider<PastPlansViewModel> viewModelProvider;

  /**
   * With assertions disabled these checks do nothing, and a null provider only surfaces as a
   * NullPointerException in injectMembers.
   */
  public PastPlansActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<PushChannelManager> pushChannelManagerProvider, Provider<PastPlansViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PastPlansActivity> create(Provider<Gson> gsonProvider, Provider<PushChannelManager> pushChannelManagerProvider, Provider<PastPlansViewModel> viewModelProvider) {
    return new PastPlansActivity_MembersInjector(gsonProvider, pushChannelManagerProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(PastPlansActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments run top to bottom. If a later get throws, gson may already be set while the
    // remaining fields keep their prior values.
    instance.gson = gsonProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
