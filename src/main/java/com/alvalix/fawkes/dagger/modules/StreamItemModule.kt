/*
 * Provides StreamItemViewModel to Dagger, cached once per StreamItemScope component and built from
 * the four core dependencies.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.StreamItemScope
import com.alvalix.fawkes.viewmodels.StreamItemViewModel

import dagger.Module
import dagger.Provides

@Module
class StreamItemModule {
    /**
     * The bound type is the concrete StreamItemViewModel, inferred from the expression body, so
     * injection points must request that class.
     */
    @StreamItemScope
    @Provides
    fun provideStreamItemViewModel(
        dataRepository: DataRepository,
        context: Context, userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
    ) =
        StreamItemViewModel(dataRepository, context, userSessionManager, connectivityNinja)

}
