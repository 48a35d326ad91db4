/*
 * Supplies OAuthApi instances by giving a Retrofit from retrofitProvider to
 * ApiModule.provideOAuthAPI. Like the AuthApi factory in this package, it takes a built Retrofit
 * rather than a builder, and it calls both the provider and the module on every get().
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.oauth.OAuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideOAuthAPIFactory implements Factory<OAuthApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * The asserts take effect only with assertions enabled; otherwise nulls are stored and fail when
   * get() runs.
   */
  public ApiModule_ProvideOAuthAPIFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OAuthApi get() {
    // The Retrofit is resolved first; a null from provideOAuthAPI raises an exception with the
    // message below instead of returning null.
    return Preconditions.checkNotNull(
        module.provideOAuthAPI(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OAuthApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideOAuthAPIFactory(module, retrofitProvider);
  }
}
