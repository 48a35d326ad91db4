/*
 * Builds a PlansCache on demand. It pulls a Context, an OnlineStore, an OfflineStore and a
 * ConnectModelMapper from their providers and passes them to the module's providePlansCache
 * method. The module and the four providers are fixed at construction, and nothing is resolved
 * until get() runs. get() keeps no result, so each call repeats the whole lookup.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.core.OfflineStore;
import com.alvalix.fawkes.core.OnlineStore;
import com.alvalix.fawkes.core.PlansCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvidePlansCacheFactory
    implements Factory<PlansCache> {
  private final BoilerplateModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OnlineStore> onlineStoreProvider;

  private final Provider<OfflineStore> offlineStoreProvider;

  private final Provider<ConnectModelMapper> connectModelMapperProvider;

  public BoilerplateModule_ProvidePlansCacheFactory(
      BoilerplateModule module,
      Provider<Context> contextProvider,
      Provider<OnlineStore> onlineStoreProvider,
      Provider<OfflineStore> offlineStoreProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and fails later, as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert onlineStoreProvider != null;
    this.onlineStoreProvider = onlineStoreProvider;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
    assert connectModelMapperProvider != null;
    this.connectModelMapperProvider = connectModelMapperProvider;
  }

  @Override
  public PlansCache get() {
    // The providers are asked in argument order (context, online store, offline store, mapper) on
    // every call. A null result from the module makes checkNotNull throw NullPointerException
    // instead of handing null to the caller.
    return Preconditions.checkNotNull(
        module.providePlansCache(
            contextProvider.get(),
            onlineStoreProvider.get(),
            offlineStoreProvider.get(),
            connectModelMapperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, but returns the Factory interface type, so callers depend
   * only on Factory<PlansCache>.
   */
  public static Factory<PlansCache> create(
      BoilerplateModule module,
      Provider<Context> contextProvider,
      Provider<OnlineStore> onlineStoreProvider,
      Provider<OfflineStore> offlineStoreProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider) {
    return new BoilerplateModule_ProvidePlansCacheFactory(
        module,
        contextProvider,
        onlineStoreProvider,
        offlineStoreProvider,
        connectModelMapperProvider);
  }
}
