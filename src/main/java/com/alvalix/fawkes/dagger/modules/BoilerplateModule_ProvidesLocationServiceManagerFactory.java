/*
 * Provides a LocationServiceManager by passing the app Context and an Android LocationManager to
 * BoilerplateModule.providesLocationServiceManager. When wired together, it sits between the
 * LocationManager factory and the fused CoreLocationManager factory: it consumes the output of the
 * first, and its own output feeds the second.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import android.location.LocationManager;
import com.alvalix.fawkes.core.LocationServiceManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvidesLocationServiceManagerFactory implements Factory<LocationServiceManager> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  /**
   * Source of the system LocationManager, resolved after the Context on every get().
   */
  private final Provider<LocationManager> provideLocationManagerProvider;

  public BoilerplateModule_ProvidesLocationServiceManagerFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<LocationManager> provideLocationManagerProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideLocationManagerProvider != null;
    this.provideLocationManagerProvider = provideLocationManagerProvider;
  }

  @Override
  public LocationServiceManager get() {
    // A null LocationServiceManager from the module throws NullPointerException with the message
    // below instead of reaching consumers.
    return Preconditions.checkNotNull(
        module.providesLocationServiceManager(provideAppContextProvider.get(), provideLocationManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationServiceManager> create(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<LocationManager> provideLocationManagerProvider) {
    return new BoilerplateModule_ProvidesLocationServiceManagerFactory(module, provideAppContextProvider, provideLocationManagerProvider);
  }
}
