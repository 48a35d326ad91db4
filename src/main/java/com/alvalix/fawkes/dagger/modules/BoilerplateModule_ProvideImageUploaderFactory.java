/*
 * Builds the ImageUploader through the module's provideImageUploader from an AmazonS3 client and a
 * TransferUtility, each taken from its provider, the client first. In BoilerplateModule,
 * provideTransferUtility takes the AmazonS3 binding as well, so both arguments rest on one S3
 * client.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.utils.ImageUploader;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideImageUploaderFactory implements Factory<ImageUploader> {
  private final BoilerplateModule module;

  private final Provider<AmazonS3> provideAmazonS3Provider;

  private final Provider<TransferUtility> provideTransferUtilityProvider;

  /**
   * The asserts only check when assertions are enabled; a null provider otherwise fails at the
   * first get().
   */
  public BoilerplateModule_ProvideImageUploaderFactory(BoilerplateModule module, Provider<AmazonS3> provideAmazonS3Provider, Provider<TransferUtility> provideTransferUtilityProvider) {
    assert module != null;
    this.module = module;
    assert provideAmazonS3Provider != null;
    this.provideAmazonS3Provider = provideAmazonS3Provider;
    assert provideTransferUtilityProvider != null;
    this.provideTransferUtilityProvider = provideTransferUtilityProvider;
  }

  @Override
  public ImageUploader get() {
    // Nothing is cached here. A null uploader from the module throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideImageUploader(provideAmazonS3Provider.get(), provideTransferUtilityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageUploader> create(BoilerplateModule module, Provider<AmazonS3> provideAmazonS3Provider, Provider<TransferUtility> provideTransferUtilityProvider) {
    return new BoilerplateModule_ProvideImageUploaderFactory(module, provideAmazonS3Provider, provideTransferUtilityProvider);
  }
}
