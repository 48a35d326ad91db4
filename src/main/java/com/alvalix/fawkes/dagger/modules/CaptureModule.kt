/*
 * Wires the capture flow's view models into Dagger. A single CaptureViewModel is cached per
 * @CaptureScope component, and every other provider here takes that same instance as a constructor
 * argument, so the where, when and contacts view models all share one CaptureViewModel. Dagger
 * builds the CaptureViewModel before any provider that depends on it. It resolves the remaining
 * parameters (repository, directory, session manager, connectivity, context, mapper, uploader)
 * from bindings elsewhere in the graph. Scoped providers return one cached object per component,
 * unscoped ones build a fresh view model on every injection, and the two listener bindings expose
 * the shared CaptureViewModel under its interface types.
 */
package com.alvalix.fawkes.dagger.modules

import android.content.Context

import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.dagger.scopes.CaptureScope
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
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel

import dagger.Module
import dagger.Provides

@Module
class CaptureModule {

    //
    // TODO: -- can this be a dagger2 magic solution, providing various type CaptureViewModelListener doohickies?
    //

    @CaptureScope
    @Provides
    fun provideCaptureViewModel(imageUploader: ImageUploader,
                                dataRepository: DataRepository,
                                userDirectory: UserDirectory,
                                context: Context,
                                userSessionManager: UserSessionManager,
                                connectivityNinja: ConnectivityNinja): CaptureViewModel {

        // Because the binding is scoped, this constructor runs once per component instance. Every
        // later request gets the cached object, whether it asks directly or comes through another
        // provider below. A new component instance builds a new CaptureViewModel.
        return CaptureViewModel(imageUploader,
                                dataRepository,
                                userDirectory,
                                context,
                                userSessionManager,
                                connectivityNinja)
    }

    /**
     * Unscoped: each injection site gets a new SelectWhereFromNearbyViewModel, but the
     * captureViewModel handed in is still the component's single cached one. For example, two
     * injections yield two nearby view models that both point at one CaptureViewModel.
     */
    @Provides
    fun provideSelectWhereFromNearbyViewModel(captureViewModel: CaptureViewModel,
                                              connectModelMapper: ConnectModelMapper,
                                              dataRepository: DataRepository,
                                              context: Context,
                                              userSessionManager: UserSessionManager,
                                              connectivityNinja: ConnectivityNinja): SelectWhereFromNearbyViewModel {

        // The constructor call is positional, so this argument order must follow
        // SelectWhereFromNearbyViewModel's constructor. Dagger only matches the provider's
        // parameters by type.
        return SelectWhereFromNearbyViewModel(captureViewModel,
                                              connectModelMapper,
                                              dataRepository,
                                              context,
                                              userSessionManager,
                                              connectivityNinja)
    }

    /**
     * This takes the same dependencies as the nearby provider but is scoped. Repeated injections
     * within one component therefore share a single SelectWhereFromIdeasViewModel instead of
     * getting fresh ones.
     */
    @CaptureScope
    @Provides
    fun provideSelectWhereFromIdeasViewModel(captureViewModel: CaptureViewModel,
                                             connectModelMapper: ConnectModelMapper,
                                             dataRepository: DataRepository,
                                             context: Context,
                                             userSessionManager: UserSessionManager,
                                             connectivityNinja: ConnectivityNinja): SelectWhereFromIdeasViewModel {

        return SelectWhereFromIdeasViewModel(captureViewModel,
                                             connectModelMapper,
                                             dataRepository,
                                             context,
                                             userSessionManager,
                                             connectivityNinja)
    }

    /**
     * Scoped like the ideas provider, so one SelectWhereMapViewModel lives as long as the
     * component does.
     */
    @CaptureScope
    @Provides
    fun provideSelectWhereMapViewModel(captureViewModel: CaptureViewModel,
                                       connectModelMapper: ConnectModelMapper,
                                       dataRepository: DataRepository,
                                       context: Context,
                                       userSessionManager: UserSessionManager,
                                       connectivityNinja: ConnectivityNinja): SelectWhereMapViewModel {

        return SelectWhereMapViewModel(captureViewModel,
                                       connectModelMapper,
                                       dataRepository,
                                       context,
                                       userSessionManager,
                                       connectivityNinja)
    }

    /**
     * Unscoped and lighter than its siblings: it needs no mapper or repository, only the shared
     * CaptureViewModel plus context, session and connectivity.
     */
    @Provides
    fun provideSelectWhereViewModel(captureViewModel: CaptureViewModel,
                                    context: Context,
                                    userSessionManager: UserSessionManager,
                                    connectivityNinja: ConnectivityNinja): SelectWhereViewModel {

        return SelectWhereViewModel(captureViewModel,
                                    context,
                                    userSessionManager,
                                    connectivityNinja)
    }

    /**
     * Scoped, so every consumer in the component edits through the same EditWhereViewModel
     * instance.
     */
    @CaptureScope
    @Provides
    fun provideEditWhereViewModel(captureViewModel: CaptureViewModel,
                                  connectModelMapper: ConnectModelMapper,
                                  dataRepository: DataRepository,
                                  context: Context,
                                  userSessionManager: UserSessionManager,
                                  connectivityNinja: ConnectivityNinja): EditWhereViewModel {

        return EditWhereViewModel(captureViewModel,
                                  connectModelMapper,
                                  dataRepository,
                                  context,
                                  userSessionManager,
                                  connectivityNinja)
    }


    /**
     * Unlike the other providers, dataRepository comes before captureViewModel here. Dagger does
     * not care about parameter order, since it resolves each parameter by type.
     */
    @Provides
    fun provideContactsListViewModel(dataRepository: DataRepository,
                                     captureViewModel: CaptureViewModel,
                                     userDirectory: UserDirectory,
                                     context: Context,
                                     userSessionManager: UserSessionManager,
                                     connectivityNinja: ConnectivityNinja): ContactsListViewModel {

        // The call is positional and mirrors ContactsListViewModel's own constructor order,
        // repository first. If the constructor's order changes, this call must change with it.
        // Each injection builds a new instance because the binding is unscoped.
        return ContactsListViewModel(dataRepository,
                                    captureViewModel,
                                    userDirectory,
                                    context,
                                    userSessionManager,
                                    connectivityNinja)
    }

    /**
     * The top-level when view model is scoped and cached per component, while the
     * sometime-between, before, after and pick-a-time providers below are unscoped and rebuilt per
     * injection.
     */
    @CaptureScope
    @Provides
    fun provideSelectWhenViewModel(captureViewModel: CaptureViewModel,
                                   dataRepository: DataRepository,
                                   context: Context,
                                   userSessionManager: UserSessionManager,
                                   connectivityNinja: ConnectivityNinja): SelectWhenViewModel {

        return SelectWhenViewModel(captureViewModel,
                                   dataRepository,
                                   context,
                                   userSessionManager,
                                   connectivityNinja)
    }

    /**
     * Each request builds a new SelectWhenSometimeBetweenViewModel around the shared
     * CaptureViewModel.
     */
    @Provides
    fun provideSelectWhenSometimeBetweenViewModel(captureViewModel: CaptureViewModel,
                                                  context: Context,
                                                  userSessionManager: UserSessionManager,
                                                  connectivityNinja: ConnectivityNinja): SelectWhenSometimeBetweenViewModel {

        return SelectWhenSometimeBetweenViewModel(captureViewModel,
                                                  context,
                                                  userSessionManager,
                                                  connectivityNinja )
    }

    /**
     * Dagger keys the binding on the return type, not the method name, so the extra CaptureModule
     * prefix in this name and the next changes nothing about what gets injected.
     */
    @Provides
    fun provideCaptureModuleSelectWhenSometimeBeforeViewModel(captureViewModel: CaptureViewModel,
                                                              context: Context,
                                                              userSessionManager: UserSessionManager,
                                                              connectivityNinja: ConnectivityNinja): SelectWhenSometimeBeforeViewModel {

        // Same four-argument shape as the between provider. It is unscoped, so each request builds
        // a new instance.
        return SelectWhenSometimeBeforeViewModel(captureViewModel,
                                                 context,
                                                 userSessionManager,
                                                 connectivityNinja)
    }

    @Provides
    fun provideCaptureModuleSelectWhenSometimeAfterViewModel(captureViewModel: CaptureViewModel,
                                                             context: Context,
                                                             userSessionManager: UserSessionManager,
                                                             connectivityNinja: ConnectivityNinja): SelectWhenSometimeAfterViewModel {

        // Mirrors the before provider. Only the constructed type differs, and each injection
        // yields its own instance.
        return SelectWhenSometimeAfterViewModel(captureViewModel,
                                                context,
                                                userSessionManager,
                                                connectivityNinja)
    }

    @Provides
    fun provideSelectWhenPickATimeViewModel(captureViewModel: CaptureViewModel,
                                            context: Context,
                                            userSessionManager: UserSessionManager,
                                            connectivityNinja: ConnectivityNinja): SelectWhenPickATimeViewModel {

        // Unscoped like the other when sub-pickers. The shared CaptureViewModel is the only state
        // these instances have in common through this module.
        return SelectWhenPickATimeViewModel(captureViewModel,
                                            context,
                                            userSessionManager,
                                            connectivityNinja)
    }

    /**
     * Lets consumers inject PhotoSearchListener without depending on CaptureViewModel itself. The
     * scope only caches the result, which is the same object the CaptureViewModel binding
     * already returns.
     */
    @CaptureScope
    @Provides
    fun providePhotoResultListener(captureViewModel: CaptureViewModel): PhotoSearchListener{
        return captureViewModel
    }

    /**
     * The return type-checks only because CaptureViewModel implements UserPhotoSelectedListener.
     * Any class injecting this listener therefore calls into the component's one cached
     * CaptureViewModel, not a copy.
     */
    @CaptureScope
    @Provides
    fun provideUserPhotoSelectedListener(captureViewModel: CaptureViewModel): UserPhotoSelectedListener {
        return captureViewModel
    }
}
