/*
 * Dagger factory for ClientIdGenerator: the single INSTANCE has no dependencies, and each get()
 * constructs a fresh generator.
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

public enum ClientIdGenerator_Factory implements Factory<ClientIdGenerator> {
  INSTANCE;

  @Override
  public ClientIdGenerator get() {
    return new ClientIdGenerator();
  }

  public static Factory<ClientIdGenerator> create() {
    return INSTANCE;
  }
}
