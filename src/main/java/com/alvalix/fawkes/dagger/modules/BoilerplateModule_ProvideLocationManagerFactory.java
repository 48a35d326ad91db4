/*
 * Supplies a LocationManager by handing the application Context to
 * BoilerplateModule.provideLocationManager. The context provider is read on each get(), and a null
 * result from the module is rejected with a NullPointerException rather than passed on.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import android.location.LocationManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  public BoilerplateModule_ProvideLocationManagerFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
  }

  @Override
  public LocationManager get() {
    // Nothing is cached here: every call fetches the Context again and asks the module anew.
    return Preconditions.checkNotNull(
        module.provideLocationManager(provideAppContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationManager> create(BoilerplateModule module, Provider<Context> provideAppContextProvider) {
    return new BoilerplateModule_ProvideLocationManagerFactory(module, provideAppContextProvider);
  }
}
