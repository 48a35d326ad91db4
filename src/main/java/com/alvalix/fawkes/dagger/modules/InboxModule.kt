/*
 * Binds InboxListViewModel for the inbox component from core services supplied elsewhere in the
 * graph.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.InboxScope
import com.alvalix.fawkes.viewmodels.InboxListViewModel

import dagger.Module
import dagger.Provides

@Module
class InboxModule {

  /**
   * Scoped, so one InboxListViewModel is created per inbox-scoped component and reused for every
   * injection.
   */
  @InboxScope
  @Provides
  fun provideInboxViewModel(
      dataRepository: DataRepository, context: Context,
      userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja
  ): InboxListViewModel {
    return InboxListViewModel(dataRepository, context, userSessionManager, connectivityNinja)
  }

}
