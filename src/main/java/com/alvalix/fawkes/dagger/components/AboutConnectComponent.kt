package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.AboutConnectActivity
import com.alvalix.fawkes.dagger.modules.AboutConnectModule
import com.alvalix.fawkes.dagger.scopes.AboutConnectScope
import com.alvalix.fawkes.fragments.AboutConnectFragment

import dagger.Subcomponent

/**
 * A graph of classes managed by Dagger.
 * This component is a subgraph of BoilerplateComponent, so it can use anything that's included in that one.
 * Note that there's no actual constructor -- the kapt Dagger annotations will take care of that.
 * Method names shouldn't matter here.
 */
@Subcomponent(modules = arrayOf(AboutConnectModule::class))
@AboutConnectScope
interface AboutConnectComponent {
    /**
     * Dagger picks the members injector by the parameter type; each type that is injected here
     * needs its own overload.
     */
    fun inject(activity: AboutConnectActivity)
    fun inject(fragment: AboutConnectFragment)
}
