/*
 * Supplies Dagger bindings for the event-details screens. Every view model here except
 * notification settings is built from an EventDetailsViewModel; notification settings uses an
 * EventDetailsTopLevelViewModel instead. None of these inputs, nor the shared core services, are
 * bound in this module; they come from elsewhere in the graph. Providers marked with the scope
 * annotation hand out one cached instance per scoped component, while unmarked ones construct a
 * fresh object on every injection. The two listener bindings expose the EventDetailsViewModel
 * object itself under listener interface types, so callbacks made through those interfaces land on
 * that view model.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import com.alvalix.fawkes.viewmodels.ContactsListViewModel
import com.alvalix.fawkes.viewmodels.EditWhereViewModel
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel
import com.alvalix.fawkes.viewmodels.NotificationSettingsViewModel
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel
import com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel
import com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel
import com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel
import com.alvalix.fawkes.viewmodels.SelectWhereViewModel
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel

import dagger.Module
import dagger.Provides

/**
 * Holds no state; Dagger calls these methods only while resolving dependencies, filling each
 * parameter from another binding in the graph.
 */
@Module
class EventDetailsModule {

  /**
   * Scoped, so within one scoped component every request for SelectWhereFromNearbyViewModel
   * receives the same object and this constructor runs once.
   */
  @EventDetailsScope
  @Provides
  fun provideSelectWhereFromNearbyViewModel(
      eventDetailsViewModel: EventDetailsViewModel, connectModelMapper: ConnectModelMapper,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhereFromNearbyViewModel {

    // Arguments are positional and follow the constructor's parameter order, not the order Dagger
    // resolves them in.
    return SelectWhereFromNearbyViewModel(eventDetailsViewModel, connectModelMapper, dataRepository,
        context, userSessionManager, connectivityNinja
    )
  }

  /**
   * Same dependency set and same scope as the nearby provider; only the class constructed differs.
   */
  @EventDetailsScope
  @Provides
  fun provideSelectWhereFromIdeasViewModel(
      eventDetailsViewModel: EventDetailsViewModel, connectModelMapper: ConnectModelMapper,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhereFromIdeasViewModel {

    return SelectWhereFromIdeasViewModel(eventDetailsViewModel, connectModelMapper, dataRepository,
        context, userSessionManager, connectivityNinja
    )
  }

  @EventDetailsScope
  @Provides
  fun provideSelectWhereMapViewModel(
      eventDetailsViewModel: EventDetailsViewModel, connectModelMapper: ConnectModelMapper,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhereMapViewModel {

    return SelectWhereMapViewModel(eventDetailsViewModel, connectModelMapper, dataRepository,
        context, userSessionManager, connectivityNinja
    )
  }

  /**
   * Cached like the other where view models, so any state held in EditWhereViewModel lasts as long
   * as the scoped component does.
   */
  @EventDetailsScope
  @Provides
  fun provideEditWhereViewModel(
      eventDetailsViewModel: EventDetailsViewModel, connectModelMapper: ConnectModelMapper,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): EditWhereViewModel {

    return EditWhereViewModel(eventDetailsViewModel, connectModelMapper, dataRepository, context,
        userSessionManager, connectivityNinja
    )
  }

  /**
   * Scoped like the where providers but takes no ConnectModelMapper.
   */
  @EventDetailsScope
  @Provides
  fun provideEventDetailsSelectWhenViewModel(
      eventDetailsViewModel: EventDetailsViewModel,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhenViewModel {

    return SelectWhenViewModel(eventDetailsViewModel, dataRepository, context,
        userSessionManager, connectivityNinja
    )
  }

  /**
   * Unscoped: each injection of SelectWhenSometimeBetweenViewModel builds a new instance, so two
   * injection sites never share one. The same holds for every provider below except the two
   * listeners.
   */
  @Provides
  fun provideEventDetailsSelectWhenSometimeBetweenViewModel(
      eventDetailsViewModel: EventDetailsViewModel,
      context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhenSometimeBetweenViewModel {

    return SelectWhenSometimeBetweenViewModel(eventDetailsViewModel, context,
        userSessionManager, connectivityNinja
    )
  }

  /**
   * Needs only the event view model and session services, with no repository, like the between and
   * after variants.
   */
  @Provides
  fun provideEventDetailsSelectWhenSometimeBeforeViewModel(
      eventDetailsViewModel: EventDetailsViewModel,
      context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhenSometimeBeforeViewModel {

    return SelectWhenSometimeBeforeViewModel(eventDetailsViewModel, context,
        userSessionManager, connectivityNinja
    )
  }

  @Provides
  fun provideEventDetailsSelectWhenSometimeAfterViewModel(
      eventDetailsViewModel: EventDetailsViewModel,
      context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhenSometimeAfterViewModel {

    return SelectWhenSometimeAfterViewModel(eventDetailsViewModel, context,
        userSessionManager, connectivityNinja
    )
  }

  /**
   * Binding key is the return type SelectWhenPickATimeViewModel; the shorter method name does not
   * affect matching.
   */
  @Provides
  fun provideEventDetailsSelectPickATimeViewModel(
      eventDetailsViewModel: EventDetailsViewModel,
      context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhenPickATimeViewModel {

    return SelectWhenPickATimeViewModel(eventDetailsViewModel, context,
        userSessionManager, connectivityNinja
    )
  }

  /**
   * Unlike the other where view models this one is unscoped and takes neither the repository nor
   * the mapper.
   */
  @Provides
  fun provideSelectWhereViewModel(
      eventDetailsViewModel: EventDetailsViewModel,
      context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): SelectWhereViewModel {

    return SelectWhereViewModel(eventDetailsViewModel, context,
        userSessionManager, connectivityNinja
    )
  }

  /**
   * The only provider here that needs a UserDirectory; note the repository comes first in its
   * constructor, unlike its neighbours.
   */
  @Provides
  fun provideContactsListViewModel(
      dataRepository: DataRepository, eventDetailsViewModel: EventDetailsViewModel,
      userDirectory: UserDirectory, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): ContactsListViewModel {
    return ContactsListViewModel(
        dataRepository, eventDetailsViewModel, userDirectory, context, userSessionManager,
        connectivityNinja
    )
  }

  /**
   * The cast makes the inferred return type PhotoSearchListener, so that is the key Dagger binds;
   * without it the method would bind EventDetailsViewModel instead. The scope only caches the
   * reference it was given.
   */
  @Provides
  @EventDetailsScope
  fun providePhotoResultListener(eventDetailsViewModel: EventDetailsViewModel) =
    eventDetailsViewModel as PhotoSearchListener

  /**
   * Same pattern: the same EventDetailsViewModel object is returned, keyed as
   * UserPhotoSelectedListener.
   */
  @Provides
  @EventDetailsScope
  fun provideUserPhotoSelectedListener(eventDetailsViewModel: EventDetailsViewModel) =
    eventDetailsViewModel as UserPhotoSelectedListener

  /**
   * Depends on EventDetailsTopLevelViewModel rather than EventDetailsViewModel, and is rebuilt on
   * every injection.
   */
  @Provides
  fun provideNotificationSettingsViewModel(
      eventDetailsTopLevelViewModel: EventDetailsTopLevelViewModel,
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): NotificationSettingsViewModel {
    return NotificationSettingsViewModel(
        eventDetailsTopLevelViewModel, dataRepository, context, userSessionManager, connectivityNinja
    )
  }


}
