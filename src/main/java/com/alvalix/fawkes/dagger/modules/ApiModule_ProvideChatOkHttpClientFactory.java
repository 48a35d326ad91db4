/*
 * Builds the chat OkHttpClient from the chat logging interceptor alone. Unlike the auth client
 * factory, it passes neither an auth-headers nor a JWT interceptor to
 * ApiModule.provideChatOkHttpClient.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideChatOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Interceptor> provideChatLoggingInterceptorProvider;

  public ApiModule_ProvideChatOkHttpClientFactory(ApiModule module, Provider<Interceptor> provideChatLoggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert provideChatLoggingInterceptorProvider != null;
    this.provideChatLoggingInterceptorProvider = provideChatLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is resolved and the module called again on every get(). A null client throws
    // a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideChatOkHttpClient(provideChatLoggingInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<Interceptor> provideChatLoggingInterceptorProvider) {
    return new ApiModule_ProvideChatOkHttpClientFactory(module, provideChatLoggingInterceptorProvider);
  }
}
