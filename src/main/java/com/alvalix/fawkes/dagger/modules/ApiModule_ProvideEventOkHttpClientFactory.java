/*
 * Builds the event OkHttpClient from the JWT interceptor and the event logging interceptor through
 * ApiModule.provideEventOkHttpClient. It takes no auth-headers interceptor, unlike the auth and
 * OAuth client factories.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideEventOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> provideJWTInterceptorProvider;

  private final Provider<Interceptor> provideEventLoggingInterceptorProvider;

  /**
   * Both providers share the type Provider<Interceptor>. The JWT one must come first and the
   * logging one second; swapping them would still compile.
   */
  public ApiModule_ProvideEventOkHttpClientFactory(ApiModule module, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> provideEventLoggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert provideJWTInterceptorProvider != null;
    this.provideJWTInterceptorProvider = provideJWTInterceptorProvider;
    assert provideEventLoggingInterceptorProvider != null;
    this.provideEventLoggingInterceptorProvider = provideEventLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both interceptors are resolved and a client is requested again on each call. A null client
    // throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEventOkHttpClient(provideJWTInterceptorProvider.get(), provideEventLoggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> provideEventLoggingInterceptorProvider) {
    return new ApiModule_ProvideEventOkHttpClientFactory(module, provideJWTInterceptorProvider, provideEventLoggingInterceptorProvider);
  }
}
