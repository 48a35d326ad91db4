/*
 * Sets up the Dagger subgraph for the event details screen, built from EventDetailsModule under
 * EventDetailsScope and created by BoilerplateComponent's eventDetailsComponent. Besides the
 * details activity and fragment, it injects the when and where pickers, the people list, contacts,
 * photo search, chat, image display and notification settings. All of them share the objects
 * scoped to EventDetailsScope for one component instance.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.EventDetailsActivity
import com.alvalix.fawkes.dagger.modules.EventDetailsModule
import com.alvalix.fawkes.dagger.scopes.EventDetailsScope
import com.alvalix.fawkes.fragments.ChatFragment
import com.alvalix.fawkes.fragments.ContactsListFragment
import com.alvalix.fawkes.fragments.DisplayImageFragment
import com.alvalix.fawkes.fragments.EditWhereFragment
import com.alvalix.fawkes.fragments.EventDetailsFragment
import com.alvalix.fawkes.fragments.EventPeopleListFragment
import com.alvalix.fawkes.fragments.NotificationSettingsFragment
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

/**
 * Method names shouldn't matter here.
 */
@Subcomponent(modules = arrayOf(EventDetailsModule::class))
@EventDetailsScope
interface EventDetailsComponent {
    fun inject(target: EventDetailsActivity)
    fun inject(target: EventDetailsFragment)
    /**
     * These picker fragments are also injected by CaptureComponent and EditIdeaComponent; here
     * they receive EventDetailsModule's bindings instead.
     */
    fun inject(editWhenFragment: SelectWhenFragment)
    fun inject(fragment: SelectWhenPickATimeFragment)
    fun inject(fragment: SelectWhenSometimeBetweenFragment)
    fun inject(fragment: SelectWhenSometimeAfterFragment)
    fun inject(fragment: SelectWhenSometimeBeforeFragment)

    fun inject(editWhereFragment: EditWhereFragment)

    fun inject(selectWhereFragment: SelectWhereFragment)
    fun inject(selectWhereFromIdeasFragment: SelectWhereFromIdeasFragment)
    fun inject(placesAdapter: SelectWhereFromIdeasFragment.PlacesAdapter)

    fun inject(selectWhereFromNearbyFragment: SelectWhereFromNearbyFragment)
    fun inject(placesAdapter: SelectWhereFromNearbyFragment.PlacesAdapter)

    fun inject(selectWhereMapFragment: SelectWhereMapFragment)
    fun inject(eventPeopleListFragment: EventPeopleListFragment)

    fun inject(eventPeopleListAdapter: EventPeopleListFragment.EventPeopleListAdapter)

    fun inject(contactsListFragment: ContactsListFragment)

    fun inject(photoSearchFragment: PhotoSearchFragment)

    /**
     * ChatFragment also has its own ChatComponent; injecting it here gives it EventDetailsModule's
     * bindings and this graph's scope instead.
     */
    fun inject(chatFragment: ChatFragment)

    fun inject(displayImageFragment: DisplayImageFragment)
    fun inject(notificationSettingsFragment: NotificationSettingsFragment)
}
