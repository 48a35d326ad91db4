/*
 * Supplies a SelectWhenPickATimeViewModel built from an EventDetailsViewModel, through
 * EventDetailsModule.provideEventDetailsSelectPickATimeViewModel. It produces the same view model
 * type as the EditIdeaModule factory above, but from a different parent view model. The module and
 * four Providers are fixed at construction; each get() reads every Provider once, calls the module
 * and rejects null. Nothing is cached between calls.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvideEventDetailsSelectPickATimeViewModelFactory
        implements Factory<SelectWhenPickATimeViewModel> {
  /**
   * Module whose provide method does the construction; it is called on every get().
   */
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideEventDetailsSelectPickATimeViewModelFactory(
      EventDetailsModule module,
      Provider<EventDetailsViewModel> eventDetailsViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These checks run only when assertions are enabled. Otherwise a null module or Provider is
    // stored and fails with a NullPointerException during get().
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
  public SelectWhenPickATimeViewModel get() {
    // The arguments are read left to right, from the EventDetailsViewModel to the
    // ConnectivityNinja. A null module result raises a NullPointerException with the message
    // below, so callers never receive null.
    return Preconditions.checkNotNull(
        module.provideEventDetailsSelectPickATimeViewModel(
            eventDetailsViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenPickATimeViewModel> create(
      EventDetailsModule module,
      Provider<EventDetailsViewModel> eventDetailsViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Static path to the constructor; each call makes a new factory.
    return new EventDetailsModule_ProvideEventDetailsSelectPickATimeViewModelFactory(
        module,
        eventDetailsViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
