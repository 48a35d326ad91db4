/*
 * Binds the main screen's view models as singletons: each provider carries @Singleton, so the
 * component holding this module builds each one once and returns that instance on every later
 * injection. All take the same repository, context, session and connectivity services. The
 * possible-events and stream list models also receive a UserDirectory.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.viewmodels.EventsHappeningListViewModel
import com.alvalix.fawkes.viewmodels.EventsPastListViewModel
import com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel
import com.alvalix.fawkes.viewmodels.StreamListViewModel
import com.alvalix.fawkes.viewmodels.toplevel.MainViewModel

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class MainModule {

  /**
   * MainViewModel is not passed into any list view model here; each binding is independent of the
   * others.
   */
  @Singleton
  @Provides
  fun provideMainViewModel(
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): MainViewModel {
    return MainViewModel(dataRepository, context, userSessionManager, connectivityNinja)
  }

  @Singleton
  @Provides
  fun provideEventsHappeningListViewModel(
      dataRepository: DataRepository,
      context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): EventsHappeningListViewModel {
    return EventsHappeningListViewModel(dataRepository, context, userSessionManager, connectivityNinja)
  }

  @Singleton
  @Provides
  fun provideEventsPastListViewModel(
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): EventsPastListViewModel {
    return EventsPastListViewModel(dataRepository, context, userSessionManager, connectivityNinja)
  }

  /**
   * Needs UserDirectory in addition to the common services, placed second in the constructor's
   * argument order.
   */
  @Singleton
  @Provides
  fun provideEventsPossibleListViewModel(
      dataRepository: DataRepository,
      userDirectory: UserDirectory, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): EventsPossibleListViewModel {
    return EventsPossibleListViewModel(
        dataRepository, userDirectory, context, userSessionManager, connectivityNinja
    )
  }

  /**
   * Dagger keys this binding by the return type StreamListViewModel, not by the method name, so
   * injection sites request StreamListViewModel and renaming the method changes nothing for them.
   */
  @Singleton
  @Provides
  fun provideDiscoveryViewModel(
      dataRepository: DataRepository,
      userDirectory: UserDirectory, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): StreamListViewModel {
    return StreamListViewModel(
        dataRepository, userDirectory, context, userSessionManager, connectivityNinja
    )
  }

}
