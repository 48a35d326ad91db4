/*
 * Dagger factory combining a Context with the platform LocationManager to build a
 * LocationServiceManager. Both providers are stored at construction and resolved, context first,
 * each time get() is called.
 */
package com.alvalix.fawkes.core;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationServiceManager_Factory implements Factory<LocationServiceManager> {
  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  public LocationServiceManager_Factory(
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider) {
    // These asserts only guard when assertions are enabled; a missing provider otherwise surfaces
    // as a NullPointerException in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public LocationServiceManager get() {
    return new LocationServiceManager(contextProvider.get(), locationManagerProvider.get());
  }

  public static Factory<LocationServiceManager> create(
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider) {
    return new LocationServiceManager_Factory(contextProvider, locationManagerProvider);
  }
}
