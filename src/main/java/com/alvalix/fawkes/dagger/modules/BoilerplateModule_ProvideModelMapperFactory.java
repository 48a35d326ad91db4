/*
 * Supplies a ModelMapper from the no-argument BoilerplateModule.provideModelMapper and calls the
 * module again on every get(), since this factory stores no mapper.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.modelmapper.ModelMapper;

public final class BoilerplateModule_ProvideModelMapperFactory implements Factory<ModelMapper> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvideModelMapperFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModelMapper get() {
    // A null mapper from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideModelMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideModelMapperFactory(module);
  }
}
