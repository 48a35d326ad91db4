/*
 * Supplies AmazonS3 by passing the credentials provider's value to
 * BoilerplateModule.provideAmazonS3. When the services URL property is set, that method switches
 * the client to a path-style custom endpoint. Only get() does any work.
 */
package com.alvalix.fawkes.dagger.modules;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideAmazonS3Factory implements Factory<AmazonS3> {
  private final BoilerplateModule module;

  private final Provider<AWSCredentialsProvider> provideAwsCredentialsProvider;

  public BoilerplateModule_ProvideAmazonS3Factory(BoilerplateModule module, Provider<AWSCredentialsProvider> provideAwsCredentialsProvider) {
    assert module != null;
    this.module = module;
    assert provideAwsCredentialsProvider != null;
    this.provideAwsCredentialsProvider = provideAwsCredentialsProvider;
  }

  @Override
  public AmazonS3 get() {
    // Calls the module each time and keeps no client. A null return throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAmazonS3(provideAwsCredentialsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonS3> create(BoilerplateModule module, Provider<AWSCredentialsProvider> provideAwsCredentialsProvider) {
    return new BoilerplateModule_ProvideAmazonS3Factory(module, provideAwsCredentialsProvider);
  }
}
