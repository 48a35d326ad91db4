/*
 * Builds SelectWhereViewModel instances for injection. The factory holds EventDetailsModule and
 * providers for the EventDetailsViewModel, Context, UserSessionManager and ConnectivityNinja, and
 * get() resolves all four and passes them to provideSelectWhereViewModel. Construction only stores
 * references, so dependency lookup waits until the first get() and is repeated on every later one.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhereViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvideSelectWhereViewModelFactory implements Factory<SelectWhereViewModel> {
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Null checks rely on Java assert, which is skipped unless assertions are enabled; with them off
   * a null provider is kept and the failure moves to get().
   */
  public EventDetailsModule_ProvideSelectWhereViewModelFactory(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
  public SelectWhereViewModel get() {  
    // Providers are queried in argument order, starting with EventDetailsViewModel and ending with
    // ConnectivityNinja. checkNotNull turns a null from the module into a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideSelectWhereViewModel(eventDetailsViewModelProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor; the caller receives the result typed only as Factory.
   */
  public static Factory<SelectWhereViewModel> create(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new EventDetailsModule_ProvideSelectWhereViewModelFactory(module, eventDetailsViewModelProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
