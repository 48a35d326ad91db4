/*
 * Dagger factory for DefaultChatGroupNameGenerator: one shared enum INSTANCE, with get()
 * constructing a new generator on every call.
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

public enum DefaultChatGroupNameGenerator_Factory implements Factory<DefaultChatGroupNameGenerator> {
  INSTANCE;

  @Override
  public DefaultChatGroupNameGenerator get() {
    return new DefaultChatGroupNameGenerator();
  }

  public static Factory<DefaultChatGroupNameGenerator> create() {
    return INSTANCE;
  }
}
