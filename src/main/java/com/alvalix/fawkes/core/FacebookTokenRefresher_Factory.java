/*
 * Dagger factory for FacebookTokenRefresher whose only dependency is a DataRepository, fetched
 * from the provider on each get() and passed to a freshly built refresher.
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FacebookTokenRefresher_Factory implements Factory<FacebookTokenRefresher> {
  private final Provider<DataRepository> dataRepositoryProvider;

  public FacebookTokenRefresher_Factory(Provider<DataRepository> dataRepositoryProvider) {
    // With assertions off a null provider passes here and only fails once get() runs.
    assert dataRepositoryProvider != null;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  @Override
  public FacebookTokenRefresher get() {
    return new FacebookTokenRefresher(dataRepositoryProvider.get());
  }

  public static Factory<FacebookTokenRefresher> create(
      Provider<DataRepository> dataRepositoryProvider) {
    return new FacebookTokenRefresher_Factory(dataRepositoryProvider);
  }
}
