/*
 * Supplies a Pusher client by calling the module's providePusher on every get(), with no caching
 * and no inputs besides the module held from construction.
 */
package com.alvalix.fawkes.dagger.modules;

import com.pusher.client.Pusher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoilerplateModule_ProvidePusherFactory implements Factory<Pusher> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvidePusherFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Pusher get() {
    // A null from providePusher becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        module.providePusher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Pusher> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvidePusherFactory(module);
  }
}
