/*
 * Supplies a WhenItemFormatter by resolving a ConnectModelMapper from its provider and passing it
 * to the module's provideWhenItemFormatter.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.utils.WhenItemFormatter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideWhenItemFormatterFactory
    implements Factory<WhenItemFormatter> {
  private final BoilerplateModule module;

  private final Provider<ConnectModelMapper> connectModelMapperProvider;

  public BoilerplateModule_ProvideWhenItemFormatterFactory(
      BoilerplateModule module, Provider<ConnectModelMapper> connectModelMapperProvider) {
    // With assertions off these checks do nothing, so null inputs are caught only when get()
    // dereferences them.
    assert module != null;
    this.module = module;
    assert connectModelMapperProvider != null;
    this.connectModelMapperProvider = connectModelMapperProvider;
  }

  @Override
  public WhenItemFormatter get() {
    // The mapper is looked up on every call, not at construction. A null formatter throws
    // NullPointerException rather than being returned.
    return Preconditions.checkNotNull(
        module.provideWhenItemFormatter(connectModelMapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WhenItemFormatter> create(
      BoilerplateModule module, Provider<ConnectModelMapper> connectModelMapperProvider) {
    return new BoilerplateModule_ProvideWhenItemFormatterFactory(
        module, connectModelMapperProvider);
  }
}
