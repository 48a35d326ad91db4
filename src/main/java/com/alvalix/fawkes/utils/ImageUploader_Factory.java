/*
 * Builds ImageUploader objects for Dagger by constructor injection. It resolves an AmazonS3 client
 * and a TransferUtility from stored providers each time get() is called.
 */
package com.alvalix.fawkes.utils;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageUploader_Factory implements Factory<ImageUploader> {
  private final Provider<AmazonS3> s3clientProvider;
  private final Provider<TransferUtility> transferUtilityProvider;

  public ImageUploader_Factory(
      Provider<AmazonS3> s3clientProvider,
      Provider<TransferUtility> transferUtilityProvider) {
    assert s3clientProvider != null;
    this.s3clientProvider = s3clientProvider;
    assert transferUtilityProvider != null;
    this.transferUtilityProvider = transferUtilityProvider;
  }

  @Override
  public ImageUploader get() {
    // Arguments are evaluated left to right, so the S3 provider is called before the transfer
    // provider. Whether two calls share those objects depends on the providers' bindings.
    return new ImageUploader(s3clientProvider.get(), transferUtilityProvider.get());
  }

  public static Factory<ImageUploader> create(
      Provider<AmazonS3> s3clientProvider,
      Provider<TransferUtility> transferUtilityProvider) {
    return new ImageUploader_Factory(s3clientProvider, transferUtilityProvider);
  }
}
