/*
 * Produces a NotificationSettingsViewModel by feeding five provided values into
 * EventDetailsModule.provideNotificationSettingsViewModel. Its first input is the top-level
 * EventDetailsTopLevelViewModel from the toplevel package, where the other event-details factories
 * here take EventDetailsViewModel. The module and providers are captured once at construction.
 * Every get() reads each provider again and rejects a null result with a NullPointerException.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.NotificationSettingsViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventDetailsModule_ProvideNotificationSettingsViewModelFactory implements Factory<NotificationSettingsViewModel> {
  /**
   * Holds the provide method that builds the view model; this class never constructs it directly.
   */
  private final EventDetailsModule module;

  /**
   * Supplies the top-level event details view model, the first argument the module receives.
   */
  private final Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideNotificationSettingsViewModelFactory(EventDetailsModule module, Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Active only when assertions are enabled; otherwise a null here shows up later as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
    assert eventDetailsTopLevelViewModelProvider != null;
    this.eventDetailsTopLevelViewModelProvider = eventDetailsTopLevelViewModelProvider;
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
  public NotificationSettingsViewModel get() {
    return Preconditions.checkNotNull(
        module.provideNotificationSettingsViewModel(eventDetailsTopLevelViewModelProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, returned as the Factory interface.
   */
  public static Factory<NotificationSettingsViewModel> create(EventDetailsModule module, Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventDetailsModule_ProvideNotificationSettingsViewModelFactory(module, eventDetailsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
