/*
 * Sets up the Dagger subgraph for the main screen, built from MainModule and created by
 * BoilerplateComponent's mainComponent; it injects the main activity, the stream and event list
 * fragments, and their adapters.
 */
package com.alvalix.fawkes.dagger.components

import com.alvalix.fawkes.activities.MainActivity
import com.alvalix.fawkes.dagger.modules.MainModule
import com.alvalix.fawkes.fragments.EventsHappeningListFragment
import com.alvalix.fawkes.fragments.EventsPastListFragment
import com.alvalix.fawkes.fragments.EventsPossibleListFragment
import com.alvalix.fawkes.fragments.StreamListFragment

import dagger.Subcomponent

import javax.inject.Singleton

/**
 * A graph of classes managed by Dagger.
 */
@Singleton
@Subcomponent(modules = arrayOf(MainModule::class))
interface MainComponent {
    fun inject(activity: MainActivity)

    // Fragments and list adapters:
    fun inject(stream: StreamListFragment)
    fun inject(eventsHappeningListFragment: EventsHappeningListFragment)
    fun inject(eventsPossibleListFragment: EventsPossibleListFragment)
    fun inject(eventsPastListFragment: EventsPastListFragment)
    fun inject(target: StreamListFragment.StreamEventsAdapter)
    fun inject(target: EventsHappeningListFragment.EventsAdapter)
    fun inject(target: EventsPastListFragment.EventsAdapter)
    fun inject(target: EventsPossibleListFragment.EventsAdapter)

    /**
     * The capture and edit-idea graphs are children of this one, so their modules can use
     * MainModule's bindings as well as the root's; each call returns a new child instance.
     */
    fun createEventComponent(): CaptureComponent
    fun createEditIdeaComponent(): EditIdeaComponent
}
