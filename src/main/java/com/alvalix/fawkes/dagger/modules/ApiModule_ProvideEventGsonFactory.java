/*
 * Supplies the Gson from ApiModule.provideEventGson, which feeds the event Retrofit builder
 * factory.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideEventGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideEventGsonFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // Each get() calls the module method again; a null Gson throws a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        module.provideEventGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(ApiModule module) {
    return new ApiModule_ProvideEventGsonFactory(module);
  }
}
