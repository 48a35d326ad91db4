/*
 * Exposes the OkHttp Interceptor built by BoilerplateModule.provideLoggingInterceptor as a
 * Factory, with no inputs besides the module itself.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Interceptor;

public final class BoilerplateModule_ProvideLoggingInterceptorFactory implements Factory<Interceptor> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvideLoggingInterceptorFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Each call invokes the module method again, and a null return throws NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideLoggingInterceptorFactory(module);
  }
}
