/*
 * Sets up the Dagger subgraph for the capture flow, built from CaptureModule under CaptureScope on
 * top of its parent's bindings, and created by MainComponent's createEventComponent. It injects
 * the capture activity, the when and where pickers, the contacts list and photo search, so objects
 * scoped to CaptureScope are shared among them for one component instance.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.CaptureActivity
import com.alvalix.fawkes.dagger.modules.CaptureModule
import com.alvalix.fawkes.dagger.scopes.CaptureScope
import com.alvalix.fawkes.fragments.CaptureFragment
import com.alvalix.fawkes.fragments.ContactsListFragment
import com.alvalix.fawkes.fragments.EditWhereFragment
import com.alvalix.fawkes.fragments.PhotoSearchFragment
import com.alvalix.fawkes.fragments.SelectWhenFragment
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment
import com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment
import com.alvalix.fawkes.fragments.SelectWhenSometimeBeforeFragment
import com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment
import com.alvalix.fawkes.fragments.SelectWhereFragment
import com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment
import com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment
import com.alvalix.fawkes.fragments.SelectWhereMapFragment

import dagger.Subcomponent

@Subcomponent(modules = arrayOf(CaptureModule::class))
@CaptureScope
interface CaptureComponent {
    fun inject(eventCaptureActivity: CaptureActivity)
    fun inject(captureFragment: CaptureFragment)

    /**
     * EditIdeaComponent also injects these picker fragments, and whichever component performs the
     * injection decides which module's bindings they receive.
     */
    fun inject(fragment: SelectWhenFragment)
    fun inject(fragment: SelectWhenPickATimeFragment)
    fun inject(fragment: SelectWhenSometimeBetweenFragment)
    fun inject(fragment: SelectWhenSometimeAfterFragment)
    fun inject(fragment: SelectWhenSometimeBeforeFragment)

    fun inject(editWhereFragment: EditWhereFragment)

    fun inject(selectWhereMapFragment: SelectWhereMapFragment)

    fun inject(selectWhereFragment: SelectWhereFragment)

    fun inject(selectWhereFromIdeasFragment: SelectWhereFromIdeasFragment)
    fun inject(placesAdapter: SelectWhereFromIdeasFragment.PlacesAdapter)

    fun inject(selectWhereFromNearbyFragment: SelectWhereFromNearbyFragment)
    fun inject(placesAdapter: SelectWhereFromNearbyFragment.PlacesAdapter)

    fun inject(contactsListFragment: ContactsListFragment)
    fun inject(contactsListAdapter: ContactsListFragment.ContactsAdapter)

    fun inject(photoSearchFragment: PhotoSearchFragment)
}
