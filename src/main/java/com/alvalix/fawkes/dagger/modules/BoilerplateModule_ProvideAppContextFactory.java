/*
 * Hands out the Application the BoilerplateModule was built with, typed as Context, by calling
 * provideAppContext on each get(). A null would throw a NullPointerException.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoilerplateModule_ProvideAppContextFactory implements Factory<Context> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvideAppContextFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideAppContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideAppContextFactory(module);
  }
}
