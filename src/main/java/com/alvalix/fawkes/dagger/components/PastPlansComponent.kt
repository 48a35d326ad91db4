/*
 * Dagger subcomponent whose inject methods fill the marked fields of the past plans activity and
 * its list fragment from this scope's bindings.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.PastPlansActivity
import com.alvalix.fawkes.dagger.modules.PastPlansModule
import com.alvalix.fawkes.dagger.scopes.PastPlansScope
import com.alvalix.fawkes.fragments.EventsPastListFragment

import dagger.Subcomponent

@PastPlansScope
@Subcomponent(modules = [PastPlansModule::class])
interface PastPlansComponent {

    fun inject(target: PastPlansActivity)

    fun inject(target: EventsPastListFragment)
}
