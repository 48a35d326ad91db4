/*
 * Supplies the Gson from ApiModule.provideChatGson, which the chat Retrofit builder factory takes
 * as its converter input.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideChatGsonFactory implements Factory<Gson> {
  private final ApiModule module;

  public ApiModule_ProvideChatGsonFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null Gson throws a NullPointerException with this message, and each get() calls the module
    // method again.
    return Preconditions.checkNotNull(
        module.provideChatGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(ApiModule module) {
    return new ApiModule_ProvideChatGsonFactory(module);
  }
}
