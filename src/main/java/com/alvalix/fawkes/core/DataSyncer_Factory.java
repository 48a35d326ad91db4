/*
 * Dagger factory pairing an OfflineStore with an OnlineStore to build a DataSyncer; each get()
 * resolves both providers and constructs a new syncer, so whether the stores are shared depends on
 * what those providers return.
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataSyncer_Factory implements Factory<DataSyncer> {
  private final Provider<OfflineStore> offlineStoreProvider;

  private final Provider<OnlineStore> onlineStoreProvider;

  public DataSyncer_Factory(
      Provider<OfflineStore> offlineStoreProvider, Provider<OnlineStore> onlineStoreProvider) {
    // Null checks here are assertions only and do nothing when assertions are disabled.
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
    assert onlineStoreProvider != null;
    this.onlineStoreProvider = onlineStoreProvider;
  }

  @Override
  public DataSyncer get() {
    return new DataSyncer(offlineStoreProvider.get(), onlineStoreProvider.get());
  }

  public static Factory<DataSyncer> create(
      Provider<OfflineStore> offlineStoreProvider, Provider<OnlineStore> onlineStoreProvider) {
    return new DataSyncer_Factory(offlineStoreProvider, onlineStoreProvider);
  }
}
