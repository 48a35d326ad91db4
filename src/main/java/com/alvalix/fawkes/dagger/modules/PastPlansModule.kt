/*
 * Supplies the two past-plans view models to Dagger, each built from the same four core
 * dependencies. A component carrying PastPlansScope creates each once and reuses it for every
 * injection.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.PastPlansScope
import com.alvalix.fawkes.viewmodels.EventsPastListViewModel
import com.alvalix.fawkes.viewmodels.PastPlansViewModel

import dagger.Module
import dagger.Provides

@Module
class PastPlansModule {
    /**
     * The expression body makes the bound type exactly PastPlansViewModel, so callers must inject
     * that class.
     */
    @PastPlansScope
    @Provides
    fun providePastPlansViewModel(dataRepository: DataRepository,
                                  context: Context, userSessionManager: UserSessionManager,
                                  connectivityNinja: ConnectivityNinja) =
            PastPlansViewModel(dataRepository, context, userSessionManager, connectivityNinja)
    @PastPlansScope
    @Provides
    fun provideEventsPastPlansViewModel(dataRepository: DataRepository,
                                        context: Context, userSessionManager: UserSessionManager,
                                        connectivityNinja: ConnectivityNinja) =
        EventsPastListViewModel(dataRepository, context, userSessionManager, connectivityNinja)
}
