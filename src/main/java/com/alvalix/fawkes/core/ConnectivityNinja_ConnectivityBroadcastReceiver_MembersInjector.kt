/*
 * Dagger members injector that fills the receiver's connectivityNinja field from a provider, with
 * create as its static factory.
 */
package com.alvalix.fawkes.core

import dagger.MembersInjector
import javax.inject.Provider

class `ConnectivityNinja$ConnectivityBroadcastReceiver_MembersInjector`(
  private val connectivityNinjaProvider: Provider<ConnectivityNinja>
) : MembersInjector<ConnectivityNinja.ConnectivityBroadcastReceiver> {
  override fun injectMembers(instance: ConnectivityNinja.ConnectivityBroadcastReceiver) {
    // This must run before onReceive reads the lateinit field, or reading it throws
    // UninitializedPropertyAccessException.
    instance.connectivityNinja = connectivityNinjaProvider.get()
  }

  companion object {
    @JvmStatic
    fun create(connectivityNinjaProvider: Provider<ConnectivityNinja>): MembersInjector<ConnectivityNinja.ConnectivityBroadcastReceiver> {
      return `ConnectivityNinja$ConnectivityBroadcastReceiver_MembersInjector`(connectivityNinjaProvider)
    }
  }
}
