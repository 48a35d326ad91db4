/*
 * Dagger subcomponent that injects the settings activity and its five settings fragments, so
 * objects bound in the settings scope can be shared among these screens.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.SettingsActivity
import com.alvalix.fawkes.dagger.modules.SettingsModule
import com.alvalix.fawkes.dagger.scopes.SettingsScope
import com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment
import com.alvalix.fawkes.fragments.CalendarSettingsFragment
import com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment
import com.alvalix.fawkes.fragments.LinkMyCalendarFragment
import com.alvalix.fawkes.fragments.SettingsListFragment

import dagger.Subcomponent

@SettingsScope
@Subcomponent(modules = [SettingsModule::class])
interface SettingsComponent {

    fun inject(target: SettingsActivity)

    /**
     * Scoped objects are shared with the activity only when the fragments are injected from the
     * same component instance the activity used.
     */
    fun inject(target: SettingsListFragment)

    fun inject(target: CalendarSettingsFragment)

    fun inject(target: LinkMyCalendarFragment)

    fun inject(target: CalendarSettingsForSyncedUsersFragment)

    fun inject(target: CalendarSyncingOptionsFragment)

}
