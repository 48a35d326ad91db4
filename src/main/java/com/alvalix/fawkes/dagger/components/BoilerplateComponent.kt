/*
 * Builds the root Dagger graph from BoilerplateModule and ApiModule. The generated implementation
 * hands out child graphs that see every binding here plus their own module's. Its inject methods
 * fill the @Inject members of objects that Android creates itself, such as the application,
 * services and receivers. Bindings scoped @Singleton are shared only within one instance of this
 * component.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.ConnectApplication
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.CoreActivity
import com.alvalix.fawkes.core.CoreFragment
import com.alvalix.fawkes.dagger.modules.ApiModule
import com.alvalix.fawkes.dagger.modules.BoilerplateModule
import com.alvalix.fawkes.gcm.ConnectGcmListenerService
import com.alvalix.fawkes.receivers.NotificationDeletedReceiver
import com.alvalix.fawkes.services.ContactsSyncService
import com.alvalix.fawkes.services.CoreIntentService
import com.alvalix.fawkes.services.RefreshAccessTokensService
import com.alvalix.fawkes.services.UpdateTimeZoneService

import dagger.Component

import javax.inject.Singleton

/**
 * A graph of classes managed by Dagger.
 */
@Singleton
@Component(modules = arrayOf(
        BoilerplateModule::class,
        ApiModule::class))
interface BoilerplateComponent {
    // Main top-level root subcomponent
    fun mainComponent(): MainComponent
    // Top-level separate Activity subcomponents
    fun loginComponent(): LoginComponent
    /**
     * Each call to a subcomponent factory method returns a new child instance, so scoped bindings
     * inside a child are not shared across separate calls.
     */
    fun onboardingComponent(): OnboardingComponent
    fun createSettingsComponent(): SettingsComponent
    fun createAboutConnectComponent(): AboutConnectComponent
    fun inboxComponent(): InboxComponent
    fun streamItemComponent(): StreamItemComponent
    fun pastPlansComponent(): PastPlansComponent

    // Stuff that wasn't in an Activity
    fun inject(application: ConnectApplication)
    /**
     * Dagger injects by the declared parameter type, so passing a subclass of CoreFragment or
     * CoreActivity fills only the members declared in that base class and its supertypes.
     */
    fun inject(fragment: CoreFragment)
    fun inject(target: CoreActivity)
    fun inject(target: ConnectGcmListenerService)
    fun inject(target: CoreIntentService)
    fun inject(service: RefreshAccessTokensService)
    fun inject(target: UpdateTimeZoneService)
    fun inject(startAppServiceReceiver: NotificationDeletedReceiver)
    fun inject(contactsSyncService: ContactsSyncService)
    fun inject(broadcastReceiver: ConnectivityNinja.ConnectivityBroadcastReceiver)
    fun eventDetailsComponent(): EventDetailsComponent
    fun editUserProfileComponent(): EditUserProfileComponent
    fun userProfileComponent(): UserProfileComponent
}
