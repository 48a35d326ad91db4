/*
 * Dagger factory for ConnectivityNinja; the stateless enum singleton is shared, but every get()
 * returns a newly constructed object.
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

public enum ConnectivityNinja_Factory implements Factory<ConnectivityNinja> {
  INSTANCE;

  @Override
  public ConnectivityNinja get() {
    return new ConnectivityNinja();
  }

  public static Factory<ConnectivityNinja> create() {
    return INSTANCE;
  }
}
