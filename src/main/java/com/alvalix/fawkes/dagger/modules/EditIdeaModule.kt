/*
 * Wires the edit-idea screens for Dagger: one EditIdeaViewModel is built under EditIdeaScope and
 * passed into every other provider here, so all the where, when and contacts view models and both
 * photo listener bindings work on the same instance. Providers marked with the scope hand back one
 * cached object for the life of the component that owns EditIdeaScope. Unmarked providers build a
 * new object on every injection, yet still get that shared EditIdeaViewModel. Context,
 * DataRepository, UserSessionManager, ConnectivityNinja and the other inputs are not bound here
 * and must come from the component graph.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.EditIdeaScope
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.viewmodels.ContactsListViewModel
import com.alvalix.fawkes.viewmodels.EditWhereViewModel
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
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel

import dagger.Module
import dagger.Provides

@Module
class EditIdeaModule {

    /**
     * Every provider below depends on this one, so its scope is what makes them share a single
     * EditIdeaViewModel; without the scope, each view model and listener would get its own
     * separate copy.
     */
    @Provides
    @EditIdeaScope
    fun provideEditIdeaViewModel(imageUploader: ImageUploader, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): EditIdeaViewModel {
        return EditIdeaViewModel(imageUploader, dataRepository, context, userSessionManager, connectivityNinja)
    }

    /**
     * Scoped like the map, ideas and edit-where providers, and built from the same six inputs, so
     * within one component each of these returns the same instance on every injection.
     */
    @Provides
    @EditIdeaScope
    fun provideSelectWhereFromNearbyViewModel(editIdeaViewModel: EditIdeaViewModel, connectModelMapper: ConnectModelMapper, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhereFromNearbyViewModel {
        return SelectWhereFromNearbyViewModel(editIdeaViewModel, connectModelMapper, dataRepository, context, userSessionManager, connectivityNinja)
    }

    @Provides
    @EditIdeaScope
    fun provideSelectWhereFromIdeasViewModel(editIdeaViewModel: EditIdeaViewModel, connectModelMapper: ConnectModelMapper, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhereFromIdeasViewModel {
        return SelectWhereFromIdeasViewModel(editIdeaViewModel, connectModelMapper, dataRepository, context, userSessionManager, connectivityNinja)
    }

    @Provides
    @EditIdeaScope
    fun provideSelectWhereMapViewModel(editIdeaViewModel: EditIdeaViewModel, connectModelMapper: ConnectModelMapper, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhereMapViewModel {
        return SelectWhereMapViewModel(editIdeaViewModel, connectModelMapper, dataRepository, context, userSessionManager, connectivityNinja)
    }

    /**
     * Not scoped, so each injection builds a new SelectWhereViewModel, though each one still gets
     * the shared EditIdeaViewModel.
     */
    @Provides
    fun provideSelectWhereViewModel(editIdeaViewModel: EditIdeaViewModel, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhereViewModel {
        return SelectWhereViewModel(editIdeaViewModel, context, userSessionManager, connectivityNinja)
    }

    @Provides
    @EditIdeaScope
    fun provideEditWhereViewModel(editIdeaViewModel: EditIdeaViewModel, connectModelMapper: ConnectModelMapper, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): EditWhereViewModel {
        return EditWhereViewModel(editIdeaViewModel, connectModelMapper, dataRepository, context, userSessionManager, connectivityNinja)
    }

    /**
     * Not scoped, and the only provider here that needs UserDirectory. Its constructor takes
     * DataRepository first, unlike the others, so keep that order if the signature changes.
     */
    @Provides
    fun provideContactsListViewModel(dataRepository: DataRepository, editIdeaViewModel: EditIdeaViewModel, userDirectory: UserDirectory, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): ContactsListViewModel {
        return ContactsListViewModel(dataRepository, editIdeaViewModel, userDirectory, context, userSessionManager, connectivityNinja)
    }

    /**
     * The parent when view model is scoped and cached, while the four sometime-between, before,
     * after and pick-a-time view models below are not.
     */
    @Provides
    @EditIdeaScope
    fun provideSelectWhenViewModel(editIdeaViewModel: EditIdeaViewModel, dataRepository: DataRepository, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhenViewModel {
        return SelectWhenViewModel(editIdeaViewModel, dataRepository, context, userSessionManager, connectivityNinja)
    }


    /**
     * Not scoped: a new instance on each injection, bound to the shared EditIdeaViewModel.
     */
    @Provides
    fun provideSelectWhenSometimeBetweenViewModel(editIdeaViewModel: EditIdeaViewModel, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhenSometimeBetweenViewModel {
        return SelectWhenSometimeBetweenViewModel(editIdeaViewModel, context, userSessionManager, connectivityNinja)
    }


    /**
     * Not scoped, so each injection builds a new instance that is bound to the shared
     * EditIdeaViewModel.
     */
    @Provides
    fun provideCaptureModuleSelectWhenSometimeBeforeViewModel(editIdeaViewModel: EditIdeaViewModel, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhenSometimeBeforeViewModel {
        return SelectWhenSometimeBeforeViewModel(editIdeaViewModel, context, userSessionManager, connectivityNinja)
    }


    @Provides
    fun provideCaptureModuleSelectWhenSometimeAfterViewModel(editIdeaViewModel: EditIdeaViewModel, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhenSometimeAfterViewModel {
        return SelectWhenSometimeAfterViewModel(editIdeaViewModel, context, userSessionManager, connectivityNinja)
    }


    /**
     * Not scoped, like the other sub-pickers for when.
     */
    @Provides
    fun provideSelectWhenPickATimeViewModel(editIdeaViewModel: EditIdeaViewModel, context: Context, userSessionManager: UserSessionManager, connectivityNinja: ConnectivityNinja): SelectWhenPickATimeViewModel {
        return SelectWhenPickATimeViewModel(editIdeaViewModel, context, userSessionManager, connectivityNinja)
    }

    /**
     * Binds the interface to the scoped EditIdeaViewModel itself, so that class must implement
     * PhotoSearchListener. Any code that injects the listener reports photo search results
     * straight into the shared edit state.
     */
    @Provides
    @EditIdeaScope
    fun providePhotoResultListener(editIdeaViewModel: EditIdeaViewModel): PhotoSearchListener {
        return editIdeaViewModel
    }

    /**
     * The same instance again, typed as UserPhotoSelectedListener.
     */
    @Provides
    @EditIdeaScope
    fun provideUserPhotoSelectedListener(editIdeaViewModel: EditIdeaViewModel): UserPhotoSelectedListener {
        return editIdeaViewModel
    }
}
