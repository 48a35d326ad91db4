/*
 * Supplies a SelectWhenSometimeBetweenViewModel on demand by handing an EventDetailsViewModel, a
 * Context, a UserSessionManager and a ConnectivityNinja, each pulled from its provider, to
 * EventDetailsModule. Building the factory, by constructor or create, only stores the module and
 * the four providers, so no dependency is looked up until get() runs. Every get() resolves all
 * four providers again and refuses a null result from the module.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBetweenViewModelFactory implements Factory<SelectWhenSometimeBetweenViewModel> {
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * The null checks use Java assert, which runs only when assertions are enabled; with them off, a
   * null argument is stored silently and the failure shows up later inside get().
   */
  public EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBetweenViewModelFactory(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
  public SelectWhenSometimeBetweenViewModel get() {  
    // Java evaluates the arguments left to right, so the EventDetailsViewModel provider is asked
    // first and the ConnectivityNinja provider last. If the module returns null, checkNotNull
    // throws a NullPointerException carrying the message below rather than letting null reach the
    // injection site.
    return Preconditions.checkNotNull(
        module.provideEventDetailsSelectWhenSometimeBetweenViewModel(eventDetailsViewModelProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds exactly what the constructor builds and exposes it only as Factory, so nothing is
   * resolved until get().
   */
  public static Factory<SelectWhenSometimeBetweenViewModel> create(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBetweenViewModelFactory(module, eventDetailsViewModelProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
