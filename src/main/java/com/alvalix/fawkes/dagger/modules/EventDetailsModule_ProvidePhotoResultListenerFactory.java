/*
 * Supplies a PhotoSearchListener by passing the EventDetailsViewModel from its provider to
 * EventDetailsModule.providePhotoResultListener and refusing a null answer.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvidePhotoResultListenerFactory implements Factory<PhotoSearchListener> {
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  /**
   * These asserts catch null only when assertions are enabled; otherwise a null module or provider
   * is kept and surfaces as an exception on the first get().
   */
  public EventDetailsModule_ProvidePhotoResultListenerFactory(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider) {  
    assert module != null;
    this.module = module;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
  }

  @Override 
  public PhotoSearchListener get() {  
    // Nothing is cached here, so each call asks the provider for an EventDetailsViewModel again
    // and re-runs the module method. A null return makes checkNotNull throw with the message
    // below.
    return Preconditions.checkNotNull(
        module.providePhotoResultListener(eventDetailsViewModelProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhotoSearchListener> create(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider) {  
    return new EventDetailsModule_ProvidePhotoResultListenerFactory(module, eventDetailsViewModelProvider);
  }
}
