/*
 * Builds the OAuth OkHttpClient from the auth-headers and logging interceptors through
 * ApiModule.provideOAuthOkHttpClient. It takes no JWT interceptor, which is what sets it apart
 * from the auth client factory.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOAuthOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> provideAuthHeadersInterceptorProvider;

  private final Provider<Interceptor> provideLoggingInterceptorProvider;

  /**
   * The two Provider<Interceptor> arguments cannot be told apart by type. Auth headers must come
   * first and logging second.
   */
  public ApiModule_ProvideOAuthOkHttpClientFactory(ApiModule module, Provider<Interceptor> provideAuthHeadersInterceptorProvider, Provider<Interceptor> provideLoggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert provideAuthHeadersInterceptorProvider != null;
    this.provideAuthHeadersInterceptorProvider = provideAuthHeadersInterceptorProvider;
    assert provideLoggingInterceptorProvider != null;
    this.provideLoggingInterceptorProvider = provideLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both interceptors are resolved and the module is called anew on every get(). A null client
    // throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOAuthOkHttpClient(provideAuthHeadersInterceptorProvider.get(), provideLoggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<Interceptor> provideAuthHeadersInterceptorProvider, Provider<Interceptor> provideLoggingInterceptorProvider) {
    return new ApiModule_ProvideOAuthOkHttpClientFactory(module, provideAuthHeadersInterceptorProvider, provideLoggingInterceptorProvider);
  }
}
