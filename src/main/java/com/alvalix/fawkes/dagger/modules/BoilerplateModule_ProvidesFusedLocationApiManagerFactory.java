/*
 * Supplies a FusedLocationApiManager, built by the module's providesFusedLocationApiManager from a
 * Context that is resolved from contextProvider on each get().
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.FusedLocationApiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvidesFusedLocationApiManagerFactory
    implements Factory<FusedLocationApiManager> {
  private final BoilerplateModule module;

  private final Provider<Context> contextProvider;

  public BoilerplateModule_ProvidesFusedLocationApiManagerFactory(
      BoilerplateModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationApiManager get() {
    // No instance is kept between calls, so two get() calls run the module method twice. A null
    // result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesFusedLocationApiManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point equivalent to the constructor, returning the Factory interface type.
   */
  public static Factory<FusedLocationApiManager> create(
      BoilerplateModule module, Provider<Context> contextProvider) {
    return new BoilerplateModule_ProvidesFusedLocationApiManagerFactory(module, contextProvider);
  }
}
