/*
 * Gives out the TimezoneApi that the module's provideTimezoneApi builds from the auth-headers
 * interceptor and then the JWT interceptor, each taken from its provider. The constructor and
 * create only keep the module and the providers; get() builds on demand.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.timezone.TimezoneApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class ApiModule_ProvideTimezoneApiFactory implements Factory<TimezoneApi> {
  private final ApiModule module;

  private final Provider<Interceptor> provideAuthHeadersInterceptorProvider;

  private final Provider<Interceptor> provideJWTInterceptorProvider;

  /**
   * The asserts fire only with assertions enabled. Otherwise a null provider is accepted here and
   * breaks when get() calls it.
   */
  public ApiModule_ProvideTimezoneApiFactory(ApiModule module, Provider<Interceptor> provideAuthHeadersInterceptorProvider, Provider<Interceptor> provideJWTInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert provideAuthHeadersInterceptorProvider != null;
    this.provideAuthHeadersInterceptorProvider = provideAuthHeadersInterceptorProvider;
    assert provideJWTInterceptorProvider != null;
    this.provideJWTInterceptorProvider = provideJWTInterceptorProvider;
  }

  @Override
  public TimezoneApi get() {
    // Caches nothing: each call pulls both interceptors again and reruns the module method. A null
    // result throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTimezoneApi(provideAuthHeadersInterceptorProvider.get(), provideJWTInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TimezoneApi> create(ApiModule module, Provider<Interceptor> provideAuthHeadersInterceptorProvider, Provider<Interceptor> provideJWTInterceptorProvider) {
    return new ApiModule_ProvideTimezoneApiFactory(module, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider);
  }
}
