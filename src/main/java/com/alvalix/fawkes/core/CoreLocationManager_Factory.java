/*
 * Dagger factory that builds a CoreLocationManager from a Context, a FusedLocationApiManager and a
 * LocationServiceManager. The constructor and create() only store the three providers, and nothing
 * is resolved until get(). Each get() asks every provider once and returns a new manager, so two
 * calls yield two distinct objects.
 */
package com.alvalix.fawkes.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoreLocationManager_Factory implements Factory<CoreLocationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<FusedLocationApiManager> fusedLocationApiManagerProvider;

  private final Provider<LocationServiceManager> locationServiceManagerProvider;

  public CoreLocationManager_Factory(
      Provider<Context> contextProvider,
      Provider<FusedLocationApiManager> fusedLocationApiManagerProvider,
      Provider<LocationServiceManager> locationServiceManagerProvider) {
    // These asserts run only with Java assertions enabled; otherwise a null provider is stored
    // silently and shows up later as a NullPointerException inside get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert fusedLocationApiManagerProvider != null;
    this.fusedLocationApiManagerProvider = fusedLocationApiManagerProvider;
    assert locationServiceManagerProvider != null;
    this.locationServiceManagerProvider = locationServiceManagerProvider;
  }

  @Override
  public CoreLocationManager get() {
    // Arguments are evaluated left to right, so the context is resolved before either location
    // dependency; if one provider throws, the later ones are not called.
    return new CoreLocationManager(
        contextProvider.get(),
        fusedLocationApiManagerProvider.get(),
        locationServiceManagerProvider.get());
  }

  public static Factory<CoreLocationManager> create(
      Provider<Context> contextProvider,
      Provider<FusedLocationApiManager> fusedLocationApiManagerProvider,
      Provider<LocationServiceManager> locationServiceManagerProvider) {
    return new CoreLocationManager_Factory(
        contextProvider, fusedLocationApiManagerProvider, locationServiceManagerProvider);
  }
}
