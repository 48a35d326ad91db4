/*
 * Builds the person-API OkHttpClient by calling the module's providePersonOkHttpClient with two
 * interceptors taken from their providers: the JWT one first, then the person logging one. The
 * constructor and create only store the module and the providers, and all the work happens in
 * get().
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvidePersonOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> provideJWTInterceptorProvider;

  private final Provider<Interceptor> providePersonLoggingInterceptorProvider;

  /**
   * The asserts run only when assertions are enabled. Otherwise a null provider is stored and
   * fails at the first get().
   */
  public ApiModule_ProvidePersonOkHttpClientFactory(ApiModule module, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> providePersonLoggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert provideJWTInterceptorProvider != null;
    this.provideJWTInterceptorProvider = provideJWTInterceptorProvider;
    assert providePersonLoggingInterceptorProvider != null;
    this.providePersonLoggingInterceptorProvider = providePersonLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // No client is kept: each call runs the module method again, and a null result throws a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePersonOkHttpClient(provideJWTInterceptorProvider.get(), providePersonLoggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> providePersonLoggingInterceptorProvider) {
    return new ApiModule_ProvidePersonOkHttpClientFactory(module, provideJWTInterceptorProvider, providePersonLoggingInterceptorProvider);
  }
}
