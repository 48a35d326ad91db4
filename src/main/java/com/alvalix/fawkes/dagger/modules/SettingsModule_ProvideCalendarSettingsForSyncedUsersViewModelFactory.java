/*
 * Creates a CalendarSettingsForSyncedUsersViewModel by passing the settings top-level view model
 * and four shared services to SettingsModule.provideCalendarSettingsForSyncedUsersViewModel, each
 * taken from its own provider. Construction stores references only, and each get() queries all
 * five providers and invokes the module method again.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.CalendarSettingsForSyncedUsersViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SettingsModule_ProvideCalendarSettingsForSyncedUsersViewModelFactory implements Factory<CalendarSettingsForSyncedUsersViewModel> {
  private final SettingsModule module;

  /**
   * The parent SettingsTopLevelViewModel comes from a provider rather than a stored instance, so
   * each get() asks for it again. Whether every child sees the same parent depends on that
   * provider's scope.
   */
  private final Provider<SettingsTopLevelViewModel> provideSettingsTopLevelViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public SettingsModule_ProvideCalendarSettingsForSyncedUsersViewModelFactory(SettingsModule module, Provider<SettingsTopLevelViewModel> provideSettingsTopLevelViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // The assert checks are skipped unless Java assertions are enabled, so in a run without them a
    // null module or provider is accepted here and only breaks inside get().
    assert module != null;
    this.module = module;
    assert provideSettingsTopLevelViewModelProvider != null;
    this.provideSettingsTopLevelViewModelProvider = provideSettingsTopLevelViewModelProvider;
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
  public CalendarSettingsForSyncedUsersViewModel get() {
    // The parent view model is fetched first, before the repository, context, session manager and
    // connectivity providers, because Java evaluates arguments left to right; an exception from
    // any of them stops the rest. A null result is rejected by checkNotNull with a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideCalendarSettingsForSyncedUsersViewModel(provideSettingsTopLevelViewModelProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; each call yields a separate factory.
   */
  public static Factory<CalendarSettingsForSyncedUsersViewModel> create(SettingsModule module, Provider<SettingsTopLevelViewModel> provideSettingsTopLevelViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new SettingsModule_ProvideCalendarSettingsForSyncedUsersViewModelFactory(module, provideSettingsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
