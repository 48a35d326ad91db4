/*
 * Dagger factory for LeanplumVariables; the single dependency-free INSTANCE builds a new object on
 * every get().
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

public enum LeanplumVariables_Factory implements Factory<LeanplumVariables> {
  INSTANCE;

  @Override
  public LeanplumVariables get() {
    return new LeanplumVariables();
  }

  public static Factory<LeanplumVariables> create() {
    return INSTANCE;
  }
}
