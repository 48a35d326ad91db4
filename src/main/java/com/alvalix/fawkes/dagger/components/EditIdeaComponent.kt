/*
 * Sets up the Dagger subgraph for editing an idea, built from EditIdeaModule under EditIdeaScope
 * and created by MainComponent's createEditIdeaComponent. It injects the same when, where,
 * contacts and photo-search screens as CaptureComponent, but with EditIdeaModule's bindings. The
 * editing activity and these fragments share objects scoped to EditIdeaScope for one component
 * instance.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.EditIdeaActivity
import com.alvalix.fawkes.dagger.modules.EditIdeaModule
import com.alvalix.fawkes.dagger.scopes.EditIdeaScope
import com.alvalix.fawkes.fragments.ContactsListFragment
import com.alvalix.fawkes.fragments.EditIdeaFragment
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

@Subcomponent(modules = arrayOf(EditIdeaModule::class))
@EditIdeaScope
interface EditIdeaComponent {
    /**
     * Only the parameter type EditIdeaActivity matters to Dagger; the parameter name has no effect
     * on which members are injected.
     */
    fun inject(eventCaptureActivity: EditIdeaActivity)
    fun inject(editIdeaFragment: EditIdeaFragment)

    fun inject(fragment: SelectWhenFragment)
    fun inject(fragment: SelectWhenPickATimeFragment)
    fun inject(fragment: SelectWhenSometimeBetweenFragment)
    fun inject(fragment: SelectWhenSometimeAfterFragment)
    fun inject(fragment: SelectWhenSometimeBeforeFragment)

    fun inject(editWhereFragment: EditWhereFragment)

    fun inject(selectWhereMapFragment: SelectWhereMapFragment)

    fun inject(selectWhereFragment: SelectWhereFragment)

    fun inject(selectWhereFromIdeasFragment: SelectWhereFromIdeasFragment)
    /**
     * The two PlacesAdapter types are distinct nested classes, so each needs its own inject method
     * even though they share a simple name.
     */
    fun inject(placesAdapter: SelectWhereFromIdeasFragment.PlacesAdapter)

    fun inject(selectWhereFromNearbyFragment: SelectWhereFromNearbyFragment)
    fun inject(placesAdapter: SelectWhereFromNearbyFragment.PlacesAdapter)

    fun inject(contactsListFragment: ContactsListFragment)
    fun inject(contactsListAdapter: ContactsListFragment.ContactsAdapter)

    fun inject(photoSearchFragment: PhotoSearchFragment)
}
