/*
 * Supplies NotificationApi through ApiModule.provideNotificationAPI, from a JWT interceptor and an
 * auth-headers interceptor. Here the JWT interceptor comes first, the reverse of the calendar and
 * graph factories.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.swagger.client.api.NotificationApi;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class ApiModule_ProvideNotificationAPIFactory implements Factory<NotificationApi> {
  private final ApiModule module;

  private final Provider<Interceptor> provideJWTInterceptorProvider;

  private final Provider<Interceptor> provideAuthHeadersInterceptorProvider2;

  /**
   * Both arguments share one type. Keep JWT first and provideAuthHeadersInterceptorProvider2
   * second, since that is the order the module method takes.
   */
  public ApiModule_ProvideNotificationAPIFactory(ApiModule module, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> provideAuthHeadersInterceptorProvider2) {
    assert module != null;
    this.module = module;
    assert provideJWTInterceptorProvider != null;
    this.provideJWTInterceptorProvider = provideJWTInterceptorProvider;
    assert provideAuthHeadersInterceptorProvider2 != null;
    this.provideAuthHeadersInterceptorProvider2 = provideAuthHeadersInterceptorProvider2;
  }

  @Override
  public NotificationApi get() {
    // Each call resolves both interceptors and builds through the module again. A null result
    // throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideNotificationAPI(provideJWTInterceptorProvider.get(), provideAuthHeadersInterceptorProvider2.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationApi> create(ApiModule module, Provider<Interceptor> provideJWTInterceptorProvider, Provider<Interceptor> provideAuthHeadersInterceptorProvider2) {
    return new ApiModule_ProvideNotificationAPIFactory(module, provideJWTInterceptorProvider, provideAuthHeadersInterceptorProvider2);
  }
}
