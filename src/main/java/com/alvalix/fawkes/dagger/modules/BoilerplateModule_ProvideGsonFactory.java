/*
 * Returns the Gson built by BoilerplateModule.provideGson, running that method again on each
 * get(), so every call yields a separately built instance. A null would throw a
 * NullPointerException.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoilerplateModule_ProvideGsonFactory implements Factory<Gson> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvideGsonFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideGsonFactory(module);
  }
}
