/*
 * Supplies the OkHttp Interceptor returned by the module's provideUnsplashInterceptor, calling
 * that method anew on each get().
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class BoilerplateModule_ProvideUnsplashInterceptorFactory
    implements Factory<Interceptor> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvideUnsplashInterceptorFactory(BoilerplateModule module) {
    // This is checked only with assertions enabled. Otherwise a null module surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNull(
        module.provideUnsplashInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideUnsplashInterceptorFactory(module);
  }
}
