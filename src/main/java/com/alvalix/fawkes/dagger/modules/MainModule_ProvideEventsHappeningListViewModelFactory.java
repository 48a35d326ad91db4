/*
 * Creates EventsHappeningListViewModel instances by asking MainModule to build one from a
 * DataRepository, a Context, a UserSessionManager and a ConnectivityNinja obtained through
 * providers. Building the factory does nothing beyond storing those references. All resolution
 * happens in get(), which also refuses a null from the module.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventsHappeningListViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideEventsHappeningListViewModelFactory implements Factory<EventsHappeningListViewModel> {
  private final MainModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Java assert is skipped unless assertions are enabled, so these checks may not run; in that
   * case a null argument is stored and fails later inside get().
   */
  public MainModule_ProvideEventsHappeningListViewModelFactory(MainModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    assert module != null;
    this.module = module;
    assert dataRepositoryProvider != null;
    this.dataRepositoryProvider = dataRepositoryProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override 
  public EventsHappeningListViewModel get() {  
    // Each call resolves the four providers again in argument order, starting with DataRepository,
    // and invokes the module anew, with no caching. A null return makes checkNotNull throw with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideEventsHappeningListViewModel(dataRepositoryProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, returning the factory typed as Factory.
   */
  public static Factory<EventsHappeningListViewModel> create(MainModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new MainModule_ProvideEventsHappeningListViewModelFactory(module, dataRepositoryProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
