/*
 * Supplies MaitreAPI instances from the no-argument ApiModule.provideMaitreAPI and calls it again
 * on every get(), since no result is stored.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.maitre.models.MaitreAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideMaitreAPIFactory implements Factory<MaitreAPI> {
  private final ApiModule module;

  public ApiModule_ProvideMaitreAPIFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MaitreAPI get() {
    // A null from the module method fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideMaitreAPI(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MaitreAPI> create(ApiModule module) {
    return new ApiModule_ProvideMaitreAPIFactory(module);
  }
}
