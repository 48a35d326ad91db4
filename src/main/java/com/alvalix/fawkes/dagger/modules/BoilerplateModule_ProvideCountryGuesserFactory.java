/*
 * Supplies a CountryGuesser from the no-argument BoilerplateModule.provideCountryGuesser, calling
 * it again on every get() since no instance is kept.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.utils.CountryGuesser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BoilerplateModule_ProvideCountryGuesserFactory
    implements Factory<CountryGuesser> {
  private final BoilerplateModule module;

  /**
   * The assert is active only when assertions are enabled; otherwise a null module fails at the
   * first get().
   */
  public BoilerplateModule_ProvideCountryGuesserFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CountryGuesser get() {
    // A null return is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCountryGuesser(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CountryGuesser> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideCountryGuesserFactory(module);
  }
}
