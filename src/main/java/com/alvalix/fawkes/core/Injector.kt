package com.alvalix.fawkes.core

import android.content.Context

import com.alvalix.fawkes.dagger.components.BoilerplateComponent

/**
 * Finds the Dagger graph through the system service lookup: the application answers
 * [INJECTOR_SERVICE] with its BoilerplateComponent, and a CoreActivity answers it with its own
 * component.
 */
object Injector {

    const val INJECTOR_SERVICE = "com.alvalix.fawkes.INJECTOR_SERVICE"

    /**
     * The application's component, whatever context (activity, service, receiver) is passed.
     */
    fun obtain(context: Context): BoilerplateComponent {
        val appContext = context.applicationContext ?: context
        return appContext.getSystemService(INJECTOR_SERVICE) as? BoilerplateComponent
                ?: throw IllegalStateException("No BoilerplateComponent is reachable from $context")
    }

    fun matchesService(name: String?): Boolean = INJECTOR_SERVICE == name
}
