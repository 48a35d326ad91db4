/*
 * Hands out the UserPhotoSelectedListener that EventDetailsModule builds from the
 * EventDetailsViewModel its single provider yields, with no caching in between.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvideUserPhotoSelectedListenerFactory implements Factory<UserPhotoSelectedListener> {
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  /**
   * The asserts guard against null only when assertions are enabled; otherwise a null is stored
   * and fails when get() runs.
   */
  public EventDetailsModule_ProvideUserPhotoSelectedListenerFactory(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider) {  
    assert module != null;
    this.module = module;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
  }

  @Override 
  public UserPhotoSelectedListener get() {  
    // Each call fetches the EventDetailsViewModel anew and invokes the module again. A null result
    // throws a NullPointerException with the message below instead of being injected.
    return Preconditions.checkNotNull(
        module.provideUserPhotoSelectedListener(eventDetailsViewModelProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserPhotoSelectedListener> create(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider) {  
    return new EventDetailsModule_ProvideUserPhotoSelectedListenerFactory(module, eventDetailsViewModelProvider);
  }
}
