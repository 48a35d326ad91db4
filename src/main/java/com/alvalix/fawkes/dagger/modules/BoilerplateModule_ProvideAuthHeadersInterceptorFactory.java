/*
 * Supplies an okhttp3 Interceptor from the no-argument
 * BoilerplateModule.provideAuthHeadersInterceptor. That type matches the interceptorProvider input
 * taken by the Unsplash factory in this package, and this factory calls the module again on every
 * get().
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class BoilerplateModule_ProvideAuthHeadersInterceptorFactory
    implements Factory<Interceptor> {
  private final BoilerplateModule module;

  public BoilerplateModule_ProvideAuthHeadersInterceptorFactory(BoilerplateModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // A null interceptor from the module is rejected here with a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        module.provideAuthHeadersInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(BoilerplateModule module) {
    return new BoilerplateModule_ProvideAuthHeadersInterceptorFactory(module);
  }
}
