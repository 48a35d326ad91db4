/*
 * Fills the EventsAdapter's viewModel field from a Dagger Provider. create wraps the provider, and
 * each injectMembers call takes a value from it and assigns it to the adapter. A null adapter is
 * rejected with NullPointerException.
 */
package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel
import dagger.MembersInjector
import javax.inject.Provider

class `EventsPossibleListFragment$EventsAdapter_MembersInjector`(private val viewModelProvider: Provider<EventsPossibleListViewModel>) : MembersInjector<EventsPossibleListFragment.EventsAdapter> {
    override fun injectMembers(instance: EventsPossibleListFragment.EventsAdapter?) {
        if (instance == null) {
            throw NullPointerException("Cannot inject members into a null reference")
        }
        // Whether this is a new or shared instance depends on the scope of the provider's binding.
        instance.viewModel = viewModelProvider.get()
    }

    companion object {
        @JvmStatic
        fun create(viewModelProvider: Provider<EventsPossibleListViewModel>): MembersInjector<EventsPossibleListFragment.EventsAdapter> {
            return `EventsPossibleListFragment$EventsAdapter_MembersInjector`(viewModelProvider)
        }
    }

}
