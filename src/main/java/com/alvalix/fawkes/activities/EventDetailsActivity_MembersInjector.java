/*
 * Injects three fields into an EventDetailsActivity: gson, the PushChannelManager and its view
 * model, set in that order by injectMembers. ConnectApplication and MainActivity also receive the
 * PushChannelManager type; MainActivity turns its showNotificationOnPushMessageReceived flag off
 * while it is resumed. Construction or create only stores the providers, and a null activity
 * throws NullPointerException before any get().
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EventDetailsActivity_MembersInjector implements MembersInjector<EventDetailsActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<PushChannelManager> pushChannelManagerProvider;

  private final Provider<EventDetailsTopLevelViewModel> viewModelProvider;

  public EventDetailsActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<PushChannelManager> pushChannelManagerProvider, Provider<EventDetailsTopLevelViewModel> viewModelProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EventDetailsActivity> create(Provider<Gson> gsonProvider, Provider<PushChannelManager> pushChannelManagerProvider, Provider<EventDetailsTopLevelViewModel> viewModelProvider) {
    return new EventDetailsActivity_MembersInjector(gsonProvider, pushChannelManagerProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(EventDetailsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injectMembers call.
    instance.gson = gsonProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
    instance.viewModel = viewModelProvider.get();
  }
}
