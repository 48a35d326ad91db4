/*
 * Builds a DataRepository by collecting ten dependencies, each from its own Provider, and passing
 * them to BoilerplateModule.provideDataRepository. The providers are stored at construction and
 * queried only inside get(), so nothing is resolved until a repository is requested. Every get()
 * fetches all ten values again and calls the module method anew, keeping no instance; whether the
 * repository or its parts are shared depends on what the providers return.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.BlockedUsersManager;
import com.alvalix.fawkes.core.ClientIdGenerator;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.DataSyncer;
import com.alvalix.fawkes.core.OfflineStore;
import com.alvalix.fawkes.core.OnlineStore;
import com.alvalix.fawkes.core.PlansCache;
import com.alvalix.fawkes.core.RealTimeDataGateway;
import com.alvalix.fawkes.core.UserSessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BoilerplateModule_ProvideDataRepositoryFactory implements Factory<DataRepository> {
  private final BoilerplateModule module;

  /**
   * The ten provider fields match, in declaration order, the parameters of provideDataRepository,
   * so adding or reordering a dependency means changing the fields, both parameter lists and the
   * argument list in get() together.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OnlineStore> onlineStoreProvider;

  private final Provider<OfflineStore> offlineStoreProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  private final Provider<PlansCache> plansCacheProvider;

  private final Provider<DataSyncer> dataSyncerProvider;

  private final Provider<ClientIdGenerator> clientIdGeneratorProvider;

  private final Provider<RealTimeDataGateway> realTimeDataGatewayProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  /**
   * BlockedUsersManager is also the output type of the BlockedUsersManager factory in this
   * package, whose input is an OnlineStore, the same type as onlineStoreProvider here.
   */
  private final Provider<BlockedUsersManager> blockedUsersManagerProvider;

  /**
   * Each assert runs only when assertions are enabled; with them off, a null provider is stored
   * and throws a NullPointerException at the first get().
   */
  public BoilerplateModule_ProvideDataRepositoryFactory(
      BoilerplateModule module,
      Provider<Context> contextProvider,
      Provider<OnlineStore> onlineStoreProvider,
      Provider<OfflineStore> offlineStoreProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider,
      Provider<PlansCache> plansCacheProvider,
      Provider<DataSyncer> dataSyncerProvider,
      Provider<ClientIdGenerator> clientIdGeneratorProvider,
      Provider<RealTimeDataGateway> realTimeDataGatewayProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<BlockedUsersManager> blockedUsersManagerProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert onlineStoreProvider != null;
    this.onlineStoreProvider = onlineStoreProvider;
    assert offlineStoreProvider != null;
    this.offlineStoreProvider = offlineStoreProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
    assert plansCacheProvider != null;
    this.plansCacheProvider = plansCacheProvider;
    assert dataSyncerProvider != null;
    this.dataSyncerProvider = dataSyncerProvider;
    assert clientIdGeneratorProvider != null;
    this.clientIdGeneratorProvider = clientIdGeneratorProvider;
    assert realTimeDataGatewayProvider != null;
    this.realTimeDataGatewayProvider = realTimeDataGatewayProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert blockedUsersManagerProvider != null;
    this.blockedUsersManagerProvider = blockedUsersManagerProvider;
  }

  @Override
  public DataRepository get() {
    // Java evaluates arguments left to right, so contextProvider is queried first and
    // blockedUsersManagerProvider last; if any provider throws, the remaining ones are not queried
    // and the module method is never called.
    return Preconditions.checkNotNull(
        module.provideDataRepository(
            contextProvider.get(),
            onlineStoreProvider.get(),
            offlineStoreProvider.get(),
            connectivityNinjaProvider.get(),
            plansCacheProvider.get(),
            dataSyncerProvider.get(),
            clientIdGeneratorProvider.get(),
            realTimeDataGatewayProvider.get(),
            userSessionManagerProvider.get(),
            blockedUsersManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that passes all eleven arguments unchanged, in the same order, to the
   * constructor and returns the factory as a Factory<DataRepository>.
   */
  public static Factory<DataRepository> create(
      BoilerplateModule module,
      Provider<Context> contextProvider,
      Provider<OnlineStore> onlineStoreProvider,
      Provider<OfflineStore> offlineStoreProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider,
      Provider<PlansCache> plansCacheProvider,
      Provider<DataSyncer> dataSyncerProvider,
      Provider<ClientIdGenerator> clientIdGeneratorProvider,
      Provider<RealTimeDataGateway> realTimeDataGatewayProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<BlockedUsersManager> blockedUsersManagerProvider) {
    return new BoilerplateModule_ProvideDataRepositoryFactory(
        module,
        contextProvider,
        onlineStoreProvider,
        offlineStoreProvider,
        connectivityNinjaProvider,
        plansCacheProvider,
        dataSyncerProvider,
        clientIdGeneratorProvider,
        realTimeDataGatewayProvider,
        userSessionManagerProvider,
        blockedUsersManagerProvider);
  }
}
