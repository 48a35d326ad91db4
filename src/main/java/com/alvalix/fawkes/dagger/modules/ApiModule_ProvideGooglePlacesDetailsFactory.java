/*
 * Supplies GooglePlacesPhotoAPI instances by calling ApiModule.provideGooglePlacesDetails, which
 * takes no dependencies, once per get() call.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.images.GooglePlacesPhotoAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideGooglePlacesDetailsFactory
    implements Factory<GooglePlacesPhotoAPI> {
  private final ApiModule module;

  /**
   * The null check is an assert, so it is skipped unless assertions are enabled at runtime.
   */
  public ApiModule_ProvideGooglePlacesDetailsFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GooglePlacesPhotoAPI get() {
    // Nothing is cached; each call runs the module method again and rejects a null result.
    return Preconditions.checkNotNull(
        module.provideGooglePlacesDetails(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GooglePlacesPhotoAPI> create(ApiModule module) {
    return new ApiModule_ProvideGooglePlacesDetailsFactory(module);
  }
}
