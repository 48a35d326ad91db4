/*
 * Supplies the Gson from ApiModule.providePersonGson; this factory depends on nothing but the
 * module.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvidePersonGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvidePersonGsonFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // Each call runs the module method again, and a null Gson throws a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.providePersonGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(ApiModule module) {
    return new ApiModule_ProvidePersonGsonFactory(module);
  }
}
