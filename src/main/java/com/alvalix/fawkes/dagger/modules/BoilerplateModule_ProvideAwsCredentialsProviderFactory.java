/*
 * Supplies an AWS SDK AWSCredentialsProvider by passing a UserSessionManager from
 * userSessionManagerProvider to BoilerplateModule.provideAwsCredentialsProvider. The factory keeps
 * no instance, so each get() fetches a session manager and builds the result through the module
 * again. Whether callers share one credentials provider depends on the wiring around this factory.
 */
package com.alvalix.fawkes.dagger.modules;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.alvalix.fawkes.core.UserSessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideAwsCredentialsProviderFactory
    implements Factory<AWSCredentialsProvider> {
  private final BoilerplateModule module;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  /**
   * Both null checks are asserts, active only when assertions are enabled; otherwise a null module
   * or provider surfaces as a NullPointerException on the first get().
   */
  public BoilerplateModule_ProvideAwsCredentialsProviderFactory(
      BoilerplateModule module, Provider<UserSessionManager> userSessionManagerProvider) {
    assert module != null;
    this.module = module;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
  }

  @Override
  public AWSCredentialsProvider get() {
    // The session manager is obtained before the module runs; a null credentials provider throws
    // here instead of being returned.
    return Preconditions.checkNotNull(
        module.provideAwsCredentialsProvider(userSessionManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AWSCredentialsProvider> create(
      BoilerplateModule module, Provider<UserSessionManager> userSessionManagerProvider) {
    // Forwards both arguments unchanged and in order to the constructor.
    return new BoilerplateModule_ProvideAwsCredentialsProviderFactory(
        module, userSessionManagerProvider);
  }
}
