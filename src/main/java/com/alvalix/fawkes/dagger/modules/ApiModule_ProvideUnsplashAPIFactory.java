/*
 * Supplies UnsplashAPI instances by handing an okhttp3 Interceptor from interceptorProvider to
 * ApiModule.provideUnsplashAPI. It is the only ApiModule factory here whose input is an
 * Interceptor rather than a Retrofit or Retrofit.Builder, and it stores no result between get()
 * calls.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.unsplash.UnsplashAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class ApiModule_ProvideUnsplashAPIFactory implements Factory<UnsplashAPI> {
  private final ApiModule module;

  private final Provider<Interceptor> interceptorProvider;

  /**
   * Null arguments are caught only by asserts, so with assertions disabled they are stored and
   * fail later in get().
   */
  public ApiModule_ProvideUnsplashAPIFactory(
      ApiModule module, Provider<Interceptor> interceptorProvider) {
    assert module != null;
    this.module = module;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public UnsplashAPI get() {
    // The interceptor is fetched fresh on every call before the module method runs; a null return
    // throws with the message below.
    return Preconditions.checkNotNull(
        module.provideUnsplashAPI(interceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UnsplashAPI> create(
      ApiModule module, Provider<Interceptor> interceptorProvider) {
    return new ApiModule_ProvideUnsplashAPIFactory(module, interceptorProvider);
  }
}
