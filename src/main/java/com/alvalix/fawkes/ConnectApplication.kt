package com.alvalix.fawkes

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.FacebookTokenRefresher
import com.alvalix.fawkes.core.Injector
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.dagger.components.DaggerBoilerplateComponent
import com.alvalix.fawkes.dagger.modules.BoilerplateModule
import com.alvalix.fawkes.gcm.PushChannelManager
import com.crashlytics.android.Crashlytics
import com.facebook.drawee.backends.pipeline.Fresco
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterCore

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

import javax.inject.Inject

import timber.log.Timber

/**
 * Sets up logging, Realm, the SDKs and the Dagger graph. The graph is reachable from any context
 * through [Injector.obtain], which asks this application for the [Injector.INJECTOR_SERVICE].
 */
class ConnectApplication : Application() {

    @Inject
    lateinit var facebookTokenRefresher: FacebookTokenRefresher

    /**
     * Shows the notifications of pushes that arrive while no screen turned them off.
     */
    @Inject
    lateinit var pushChannelManager: PushChannelManager

    /**
     * Built on first use, so a lookup made before [onCreate] finishes still finds it.
     */
    val component: BoilerplateComponent by lazy {
        DaggerBoilerplateComponent.builder()
                .boilerplateModule(BoilerplateModule(this))
                .build()
    }

    override fun onCreate() {
        super.onCreate()

        // One tree per process, also when the application is created again (as tests do).
        if (BuildConfig.DEBUG && Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }

        Realm.init(this)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build())

        // The Twitter kit holds the auth config the Digits sign-in signs its requests with.
        Fabric.with(this,
                Crashlytics(),
                TwitterCore(TwitterAuthConfig(getString(R.string.twitter_consumer_key),
                        getString(R.string.twitter_consumer_secret))))

        // Drawee views need Fresco before any layout that holds one is inflated.
        try {
            Fresco.initialize(this)
        } catch (t: Throwable) {
            Timber.e(t, "[APP] Fresco could not be initialized")
        }

        component.inject(this)
        facebookTokenRefresher.init()
        // Registered here, not in the manifest both programs share: connectcom has no graph for it.
        registerReceiver(ConnectivityNinja.ConnectivityBroadcastReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        Timber.d("[APP] Application created")
    }

    override fun getSystemService(name: String): Any? {
        return if (Injector.matchesService(name)) component else super.getSystemService(name)
    }
}
