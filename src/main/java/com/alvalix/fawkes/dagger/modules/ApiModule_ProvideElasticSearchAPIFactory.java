/*
 * Supplies ElasticSearchAPI instances through the no-argument ApiModule.provideElasticSearchAPI,
 * calling it once for every get() and keeping nothing.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.elasticsearch.ElasticSearchAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideElasticSearchAPIFactory
    implements Factory<ElasticSearchAPI> {
  private final ApiModule module;

  public ApiModule_ProvideElasticSearchAPIFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ElasticSearchAPI get() {
    // Preconditions.checkNotNull returns a non-null value unchanged and throws a
    // NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        module.provideElasticSearchAPI(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ElasticSearchAPI> create(ApiModule module) {
    return new ApiModule_ProvideElasticSearchAPIFactory(module);
  }
}
