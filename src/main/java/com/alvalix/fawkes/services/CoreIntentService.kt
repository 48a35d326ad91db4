package com.alvalix.fawkes.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.alvalix.fawkes.core.Injector
import com.alvalix.fawkes.dagger.components.BoilerplateComponent
import com.alvalix.fawkes.utils.withDurationReport

/**
 * Base IntentService that provides dependency injection and reports
 * the duration of intent handling.
 */
abstract class CoreIntentService(name: String): IntentService(name) {

    /**
     * Called from onCreate() once the component has injected this service
     */
    protected abstract fun onDependencyInjection(appComponent: BoilerplateComponent)

    protected abstract fun onHandleIntentTimed(intent: Intent?)

    /**
     * Injection happens before any intent is handled, so lateinit fields in subclasses are set by
     * then.
     */
    override fun onCreate() {
        super.onCreate()
        application.let { app ->
            Injector.obtain(app).let { component ->
                component.inject(this)
                // The base type is injected first, then the subclass injects its own fields.
                onDependencyInjection(component)
            }
        }
    }

    /**
     * This runs on the IntentService worker thread, one intent at a time, so blocking calls in
     * subclasses stay off the main thread.
     */
    override fun onHandleIntent(intent: Intent?) {
        withDurationReport("onHandleIntent", {
            onHandleIntentTimed(intent)
        })
    }
}
