/*
 * Supplies the Interceptor from ApiModule.provideEventLoggingInterceptor, used as the second input
 * of the event OkHttpClient factory.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

public final class ApiModule_ProvideEventLoggingInterceptorFactory implements Factory<Interceptor> {
  private final ApiModule module;

  public ApiModule_ProvideEventLoggingInterceptorFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // The module method runs on every get() with nothing cached, and a null interceptor throws a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEventLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(ApiModule module) {
    return new ApiModule_ProvideEventLoggingInterceptorFactory(module);
  }
}
