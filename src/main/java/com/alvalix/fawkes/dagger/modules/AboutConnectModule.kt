/*
 * Dagger module that builds the two About Connect view models from the same context, session
 * manager and connectivity helper, each cached once per component instance in the About Connect
 * scope.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.AboutConnectScope
import com.alvalix.fawkes.viewmodels.AboutConnectViewModel
import com.alvalix.fawkes.viewmodels.toplevel.AboutConnectTopLevelViewModel

import dagger.Module
import dagger.Provides

@Module
class AboutConnectModule {

    /**
     * Dagger supplies all three parameters from the graph, and compilation fails if any has no
     * binding the installing component can reach.
     */
    @AboutConnectScope
    @Provides
    fun provideAboutConnectTopLevelViewModel(
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
    ): AboutConnectTopLevelViewModel {
        return AboutConnectTopLevelViewModel(context, userSessionManager, connectivityNinja)
    }

    /**
     * A separate scoped object from the top-level view model, though both get the same
     * dependencies.
     */
    @AboutConnectScope
    @Provides
    fun provideAboutConnectViewModel(
        context: Context,
        userSessionManager: UserSessionManager,
        connectivityNinja: ConnectivityNinja
    ): AboutConnectViewModel {
        return AboutConnectViewModel(context, userSessionManager, connectivityNinja)
    }
}
