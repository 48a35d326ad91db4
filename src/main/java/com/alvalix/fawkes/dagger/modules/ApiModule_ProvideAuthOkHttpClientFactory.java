/*
 * Supplies an OkHttpClient built by ApiModule.provideAuthOkHttpClient from three interceptors:
 * auth headers, JWT and logging. All three arrive as Provider<Interceptor>, so only their position
 * tells them apart, from the constructor through to the module call.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideAuthOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> provideAuthHeadersInterceptorProvider;

  private final Provider<Interceptor> provideJWTInterceptorProvider;

  private final Provider<Interceptor> provideLoggingInterceptorProvider;

  /**
   * Swapping two of these arguments still compiles, because they share one type, but it hands the
   * module a different interceptor than it expects. The order must stay auth headers, JWT,
   * logging.
   */
  public ApiModule_ProvideAuthOkHttpClientFactory(ApiModule module, Provider<Interceptor> provideAuthHeadersInterceptorProvider, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> provideLoggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert provideAuthHeadersInterceptorProvider != null;
    this.provideAuthHeadersInterceptorProvider = provideAuthHeadersInterceptorProvider;
    assert provideJWTInterceptorProvider != null;
    this.provideJWTInterceptorProvider = provideJWTInterceptorProvider;
    assert provideLoggingInterceptorProvider != null;
    this.provideLoggingInterceptorProvider = provideLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every call resolves the three interceptors and asks the module for a client again, since no
    // client is kept here. A null client throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAuthOkHttpClient(provideAuthHeadersInterceptorProvider.get(), provideJWTInterceptorProvider.get(), provideLoggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<Interceptor> provideAuthHeadersInterceptorProvider, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> provideLoggingInterceptorProvider) {
    return new ApiModule_ProvideAuthOkHttpClientFactory(module, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider, provideLoggingInterceptorProvider);
  }
}
