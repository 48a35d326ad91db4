/*
 * Sets up the Dagger subgraph for the inbox, built from InboxModule under InboxScope and obtained
 * from BoilerplateComponent; it injects the inbox activity and its list fragment.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.InboxActivity
import com.alvalix.fawkes.dagger.modules.InboxModule
import com.alvalix.fawkes.dagger.scopes.InboxScope
import com.alvalix.fawkes.fragments.InboxListFragment

import dagger.Subcomponent

/**
 * Method names shouldn't matter here.
 */
@Subcomponent(modules = arrayOf(InboxModule::class))
@InboxScope
interface InboxComponent {
    fun inject(activity: InboxActivity)
    fun inject(fragment: InboxListFragment)
}
