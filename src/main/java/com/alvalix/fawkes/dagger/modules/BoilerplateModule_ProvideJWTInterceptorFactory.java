/*
 * Produces the JWT interceptor by calling the module's provideJWTInterceptor with the
 * UserSessionManager from its provider. The interceptor reads the session's access token on each
 * request, so the token is looked up live rather than copied when it is built.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.core.UserSessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class BoilerplateModule_ProvideJWTInterceptorFactory implements Factory<Interceptor> {
  private final BoilerplateModule module;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  public BoilerplateModule_ProvideJWTInterceptorFactory(BoilerplateModule module, Provider<UserSessionManager> provideUserSessionManagerProvider) {
    assert module != null;
    this.module = module;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
  }

  @Override
  public Interceptor get() {
    // Each get() runs the module method again and returns a new interceptor lambda. A null result
    // throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideJWTInterceptor(provideUserSessionManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(BoilerplateModule module, Provider<UserSessionManager> provideUserSessionManagerProvider) {
    return new BoilerplateModule_ProvideJWTInterceptorFactory(module, provideUserSessionManagerProvider);
  }
}
