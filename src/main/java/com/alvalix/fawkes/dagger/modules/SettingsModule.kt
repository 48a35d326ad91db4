/*
 * Binds the settings screens' view models for a SettingsScope component. SettingsTopLevelViewModel
 * is built first from the four core dependencies. Because it is scoped, that single instance is
 * passed into each of the other five view models, so they all work through one shared top-level
 * object. Requesting any child view model therefore makes Dagger create the top-level one before
 * it, or reuse the one it already holds.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.SettingsScope
import com.alvalix.fawkes.viewmodels.CalendarSettingsForSyncedUsersViewModel
import com.alvalix.fawkes.viewmodels.CalendarSettingsViewModel
import com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel
import com.alvalix.fawkes.viewmodels.LinkMyCalendarViewModel
import com.alvalix.fawkes.viewmodels.SettingsListViewModel
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel

import dagger.Module
import dagger.Provides

@Module
class SettingsModule {
    /**
     * Scoped so the component keeps one instance; without the scope, each child below would get
     * its own separate top-level view model and they would stop sharing it.
     */
    @SettingsScope
    @Provides
    fun provideSettingsTopLevelViewModel(dataRepository: DataRepository,
                                         context: Context, userSessionManager: UserSessionManager,
                                         connectivityNinja: ConnectivityNinja) =
        SettingsTopLevelViewModel(dataRepository, context, userSessionManager, connectivityNinja)

    /**
     * Dagger fills settingsTopLevelViewModel from the binding above, so within one component this
     * view model and its siblings all receive the same object.
     */
    @SettingsScope
    @Provides
    fun provideSettingsListViewModel(settingsTopLevelViewModel: SettingsTopLevelViewModel,
                                     dataRepository: DataRepository, context: Context,
                                     userSessionManager: UserSessionManager,
                                     connectivityNinja: ConnectivityNinja) =
            SettingsListViewModel(settingsTopLevelViewModel, dataRepository, context, userSessionManager,
                    connectivityNinja)
    /**
     * Same wiring as the list view model: top-level view model first, then the four core
     * dependencies in constructor order.
     */
    @SettingsScope
    @Provides
    fun provideCalendarSettingsViewModel(settingsTopLevelViewModel: SettingsTopLevelViewModel,
                                         dataRepository: DataRepository, context: Context,
                                         userSessionManager: UserSessionManager,
                                         connectivityNinja: ConnectivityNinja) =
            CalendarSettingsViewModel(settingsTopLevelViewModel, dataRepository, context, userSessionManager,
                    connectivityNinja)

    /**
     * Shares the scoped top-level view model with the other settings view models.
     */
    @SettingsScope
    @Provides
    fun provideLinkMyCalendarViewModel(settingsTopLevelViewModel: SettingsTopLevelViewModel,
                                       dataRepository: DataRepository, context: Context,
                                       userSessionManager: UserSessionManager,
                                       connectivityNinja: ConnectivityNinja) =
            LinkMyCalendarViewModel(settingsTopLevelViewModel, dataRepository, context, userSessionManager,
                    connectivityNinja)
    /**
     * Built like its siblings and cached once per SettingsScope component.
     */
    @SettingsScope
    @Provides
    fun provideCalendarSyncingOptionsViewModel(settingsTopLevelViewModel: SettingsTopLevelViewModel,
                                               dataRepository: DataRepository, context: Context,
                                               userSessionManager: UserSessionManager,
                                               connectivityNinja: ConnectivityNinja) =
            CalendarSyncingOptionsViewModel(settingsTopLevelViewModel, dataRepository, context,
                    userSessionManager, connectivityNinja)
    /**
     * Also receives the same top-level instance as the other settings view models.
     */
    @SettingsScope
    @Provides
    fun provideCalendarSettingsForSyncedUsersViewModel(settingsTopLevelViewModel: SettingsTopLevelViewModel,
                                                       dataRepository: DataRepository, context: Context,
                                                       userSessionManager: UserSessionManager,
                                                       connectivityNinja: ConnectivityNinja) =
            CalendarSettingsForSyncedUsersViewModel(settingsTopLevelViewModel, dataRepository, context,
                    userSessionManager, connectivityNinja)
}
