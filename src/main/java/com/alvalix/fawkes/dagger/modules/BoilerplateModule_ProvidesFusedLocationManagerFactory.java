/*
 * Builds a CoreLocationManager through BoilerplateModule.providesFusedLocationManager from the app
 * Context, a FusedLocationApiManager and a LocationServiceManager. When the last input is wired to
 * BoilerplateModule_ProvidesLocationServiceManagerFactory, which in turn takes a LocationManager
 * from BoilerplateModule_ProvideLocationManagerFactory, one get() here can reach down that whole
 * chain. The result is exposed under the CoreLocationManager type rather than a concrete class.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.CoreLocationManager;
import com.alvalix.fawkes.core.FusedLocationApiManager;
import com.alvalix.fawkes.core.LocationServiceManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvidesFusedLocationManagerFactory implements Factory<CoreLocationManager> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<FusedLocationApiManager> providesFusedLocationApiManagerProvider;

  /**
   * Queried last on each get(). If it builds a fresh LocationServiceManager each time, every
   * CoreLocationManager gets its own.
   */
  private final Provider<LocationServiceManager> providesLocationServiceManagerProvider;

  public BoilerplateModule_ProvidesFusedLocationManagerFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<FusedLocationApiManager> providesFusedLocationApiManagerProvider, Provider<LocationServiceManager> providesLocationServiceManagerProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert providesFusedLocationApiManagerProvider != null;
    this.providesFusedLocationApiManagerProvider = providesFusedLocationApiManagerProvider;
    assert providesLocationServiceManagerProvider != null;
    this.providesLocationServiceManagerProvider = providesLocationServiceManagerProvider;
  }

  @Override
  public CoreLocationManager get() {
    // Arguments resolve left to right, in the order Context, fused API manager, then location
    // service manager, before the module call and the null check.
    return Preconditions.checkNotNull(
        module.providesFusedLocationManager(provideAppContextProvider.get(), providesFusedLocationApiManagerProvider.get(), providesLocationServiceManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoreLocationManager> create(BoilerplateModule module, Provider<Context> provideAppContextProvider, Provider<FusedLocationApiManager> providesFusedLocationApiManagerProvider, Provider<LocationServiceManager> providesLocationServiceManagerProvider) {
    return new BoilerplateModule_ProvidesFusedLocationManagerFactory(module, provideAppContextProvider, providesFusedLocationApiManagerProvider, providesLocationServiceManagerProvider);
  }
}
