/*
 * Fills StreamEventsAdapter's viewModel field from a Provider. injectMembers throws
 * NullPointerException for a null adapter and otherwise assigns provider.get(). The static create
 * method wraps a provider in a new injector.
 */
package com.alvalix.fawkes.fragments

import com.alvalix.fawkes.viewmodels.StreamListViewModel
import dagger.MembersInjector
import javax.inject.Provider

class `StreamListFragment$StreamEventsAdapter_MembersInjector`(private val viewModelProvider: Provider<StreamListViewModel>) : MembersInjector<StreamListFragment.StreamEventsAdapter> {
  override fun injectMembers(instance: StreamListFragment.StreamEventsAdapter?) {
    if (instance == null) throw NullPointerException("Cannot inject members into a null reference")
    instance.viewModel = viewModelProvider.get()
  }

  companion object {
    @JvmStatic
    fun create(viewModelProvider: Provider<StreamListViewModel>): MembersInjector<StreamListFragment.StreamEventsAdapter> {
      return `StreamListFragment$StreamEventsAdapter_MembersInjector`(viewModelProvider)
    }
  }
}
