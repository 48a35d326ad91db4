/*
 * Dagger subcomponent that injects the stream item activity and fragment, sharing objects bound in
 * the stream item scope within one component instance.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.StreamItemActivity
import com.alvalix.fawkes.dagger.modules.StreamItemModule
import com.alvalix.fawkes.dagger.scopes.StreamItemScope
import com.alvalix.fawkes.fragments.StreamItemFragment

import dagger.Subcomponent

@StreamItemScope
@Subcomponent(modules = [StreamItemModule::class])
interface StreamItemComponent {

    fun inject(target: StreamItemActivity)

    fun inject(target: StreamItemFragment)
}
