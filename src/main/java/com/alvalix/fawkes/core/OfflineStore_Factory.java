/*
 * Dagger factory for OfflineStore, which receives two RealmManager instances plus the
 * UserSessionManager. Every get() resolves all three providers in declaration order and constructs
 * a new store.
 */
package com.alvalix.fawkes.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfflineStore_Factory implements Factory<OfflineStore> {
  /**
   * The two RealmManager providers share a type, so the compiler cannot catch them being swapped;
   * this one must feed the first constructor parameter.
   */
  private final Provider<RealmManager> firstRealmManagerProvider;

  private final Provider<RealmManager> secondRealmManagerProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  public OfflineStore_Factory(
      Provider<RealmManager> firstRealmManagerProvider,
      Provider<RealmManager> secondRealmManagerProvider,
      Provider<UserSessionManager> userSessionManagerProvider) {
    assert firstRealmManagerProvider != null;
    this.firstRealmManagerProvider = firstRealmManagerProvider;
    assert secondRealmManagerProvider != null;
    this.secondRealmManagerProvider = secondRealmManagerProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
  }

  @Override
  public OfflineStore get() {
    // Argument order mirrors the OfflineStore constructor; exchanging the first two calls would
    // still compile yet hand each RealmManager to the other slot.
    return new OfflineStore(
        firstRealmManagerProvider.get(),
        secondRealmManagerProvider.get(),
        userSessionManagerProvider.get());
  }

  public static Factory<OfflineStore> create(
      Provider<RealmManager> firstRealmManagerProvider,
      Provider<RealmManager> secondRealmManagerProvider,
      Provider<UserSessionManager> userSessionManagerProvider) {
    return new OfflineStore_Factory(
        firstRealmManagerProvider, secondRealmManagerProvider, userSessionManagerProvider);
  }
}
