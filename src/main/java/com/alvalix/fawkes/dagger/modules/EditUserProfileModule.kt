/*
 * Binds one EditUserProfileViewModel under EditUserProfileScope, built from the image uploader,
 * the repository, the context, the session and connectivity objects that the component graph must
 * supply.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.EditUserProfileScope
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel

import dagger.Module
import dagger.Provides

@Module
class EditUserProfileModule {

    /**
     * Scoped, so screens in the same component share one instance and its edit state instead of
     * each getting a fresh one.
     */
    @Provides
    @EditUserProfileScope
    fun providesEditUserProfileViewModel(imageUploader: ImageUploader, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): EditUserProfileViewModel {
        return EditUserProfileViewModel(imageUploader, dataRepository, context, userSessionManager, connectivityNinja)
    }
}
