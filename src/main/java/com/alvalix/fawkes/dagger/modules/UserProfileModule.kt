/*
 * Binds the user-profile view models, each created once per UserProfileScope component. Both take
 * the four core dependencies. The third-party variant also needs UserDirectory, so the component
 * graph must bind it before that binding can be used.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.UserProfileScope
import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel
import com.alvalix.fawkes.viewmodels.UserProfileViewModel

import dagger.Module
import dagger.Provides

@Module
class UserProfileModule {
    /**
     * Unlike the third-party binding below, this one does not take UserDirectory, so it resolves
     * without that dependency.
     */
    @UserProfileScope
    @Provides
    fun ProvidesUserProfileViewModel(dataRepository: DataRepository,
                                     context: Context,
                                     userSessionManager: UserSessionManager,
                                     connectivityNinja: ConnectivityNinja
    ) = UserProfileViewModel(dataRepository, context, userSessionManager,
            connectivityNinja)

    /**
     * UserDirectory goes second, between repository and context, matching the constructor's
     * parameter order.
     */
    @UserProfileScope
    @Provides
    fun ProvidesThirdPartyUserProfileViewModel(dataRepository: DataRepository,
                                               userDirectory: UserDirectory,
                                               context: Context,
                                               userSessionManager: UserSessionManager,
                                               connectivityNinja: ConnectivityNinja
    ) = ThirdPartyUserProfileViewModel(dataRepository, userDirectory, context, userSessionManager,
            connectivityNinja)
}
