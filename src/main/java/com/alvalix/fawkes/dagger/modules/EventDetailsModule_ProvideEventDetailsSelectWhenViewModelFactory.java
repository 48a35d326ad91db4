/*
 * Hands out a SelectWhenViewModel by delegating to
 * EventDetailsModule.provideEventDetailsSelectWhenViewModel. The module and five providers are
 * fixed at construction, and each get() reads each provider once and forwards the values in order.
 * Unlike the "where" factories in this package, it needs no model mapper. A null result from the
 * module ends in a NullPointerException, never a null return.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventDetailsModule_ProvideEventDetailsSelectWhenViewModelFactory implements Factory<SelectWhenViewModel> {
  /**
   * Module whose provide method performs the actual construction.
   */
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideEventDetailsSelectWhenViewModelFactory(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Assertions are skipped unless enabled, so these lines do not by themselves guarantee
    // non-null fields.
    assert module != null;
    this.module = module;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenViewModel get() {
    return Preconditions.checkNotNull(
        module.provideEventDetailsSelectWhenViewModel(eventDetailsViewModelProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor; it takes the same arguments in the same order and
   * exposes the result only as Factory.
   */
  public static Factory<SelectWhenViewModel> create(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventDetailsModule_ProvideEventDetailsSelectWhenViewModelFactory(module, eventDetailsViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
