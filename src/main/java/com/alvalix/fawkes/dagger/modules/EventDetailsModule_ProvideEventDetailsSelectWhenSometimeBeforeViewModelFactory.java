/*
 * Builds a SelectWhenSometimeBeforeViewModel tied to an EventDetailsViewModel by forwarding to
 * EventDetailsModule.provideEventDetailsSelectWhenSometimeBeforeViewModel. The module and four
 * Providers are captured once, either through the constructor or through create. On each get(),
 * every Provider is asked for one value, the module method receives them, and a null result is
 * rejected. No result is cached, so the module method executes on every call.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBeforeViewModelFactory
        implements Factory<SelectWhenSometimeBeforeViewModel> {
  /**
   * Holder of the provide method that all get() calls delegate to.
   */
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBeforeViewModelFactory(
      EventDetailsModule module,
      Provider<EventDetailsViewModel> eventDetailsViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These asserts do nothing unless assertions are enabled. In that case a null argument is kept
    // and surfaces as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenSometimeBeforeViewModel get() {
    // Arguments are evaluated left to right, so the EventDetailsViewModel is requested before the
    // Context, UserSessionManager and ConnectivityNinja. If the module returns null, checkNotNull
    // throws a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideEventDetailsSelectWhenSometimeBeforeViewModel(
            eventDetailsViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeBeforeViewModel> create(
      EventDetailsModule module,
      Provider<EventDetailsViewModel> eventDetailsViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Same effect as the constructor, and a new factory is created on each call.
    return new EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBeforeViewModelFactory(
        module,
        eventDetailsViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
