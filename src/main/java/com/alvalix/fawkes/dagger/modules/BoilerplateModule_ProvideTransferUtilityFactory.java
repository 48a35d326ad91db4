/*
 * Produces a TransferUtility for S3 transfers by combining an AmazonS3 client and the app Context
 * through BoilerplateModule.provideTransferUtility. The S3 client provider is listed first in the
 * constructor, in create and in the module call, so callers must keep that order when wiring
 * providers in.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideTransferUtilityFactory implements Factory<TransferUtility> {
  private final BoilerplateModule module;

  /**
   * Supplies the AmazonS3 client, which is queried before the Context on each get().
   */
  private final Provider<AmazonS3> provideAmazonS3Provider;

  private final Provider<Context> provideAppContextProvider;

  public BoilerplateModule_ProvideTransferUtilityFactory(BoilerplateModule module, Provider<AmazonS3> provideAmazonS3Provider, Provider<Context> provideAppContextProvider) {
    assert module != null;
    this.module = module;
    assert provideAmazonS3Provider != null;
    this.provideAmazonS3Provider = provideAmazonS3Provider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
  }

  @Override
  public TransferUtility get() {
    // Both dependencies are resolved on every call before the module result is null-checked; a
    // null TransferUtility throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTransferUtility(provideAmazonS3Provider.get(), provideAppContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TransferUtility> create(BoilerplateModule module, Provider<AmazonS3> provideAmazonS3Provider, Provider<Context> provideAppContextProvider) {
    return new BoilerplateModule_ProvideTransferUtilityFactory(module, provideAmazonS3Provider, provideAppContextProvider);
  }
}
