/*
 * Supplies BingPhotoAPI instances through the no-argument ApiModule.provideBingSearchAPI, calling
 * it again on every get() because no result is kept.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.images.BingPhotoAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideBingSearchAPIFactory implements Factory<BingPhotoAPI> {
  private final ApiModule module;

  /**
   * The assert runs only when assertions are enabled; otherwise a null module is stored and fails
   * at the first get().
   */
  public ApiModule_ProvideBingSearchAPIFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BingPhotoAPI get() {
    return Preconditions.checkNotNull(
        module.provideBingSearchAPI(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BingPhotoAPI> create(ApiModule module) {
    return new ApiModule_ProvideBingSearchAPIFactory(module);
  }
}
