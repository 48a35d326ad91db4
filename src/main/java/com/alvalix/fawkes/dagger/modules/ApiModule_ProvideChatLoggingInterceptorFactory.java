/*
 * Supplies the Interceptor made by ApiModule.provideChatLoggingInterceptor, which the chat
 * OkHttpClient factory takes as its only input.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

public final class ApiModule_ProvideChatLoggingInterceptorFactory implements Factory<Interceptor> {
  private final ApiModule module;

  public ApiModule_ProvideChatLoggingInterceptorFactory(ApiModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Nothing is cached, so every get() calls the module method anew; a null return throws a
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideChatLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(ApiModule module) {
    return new ApiModule_ProvideChatLoggingInterceptorFactory(module);
  }
}
