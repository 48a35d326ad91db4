/*
 * Yields EventsPastListViewModel instances by passing a DataRepository, a Context, a
 * UserSessionManager and a ConnectivityNinja, each fetched from its provider, to
 * MainModule.provideEventsPastListViewModel. The constructor and create only record the module and
 * the providers. Every get() resolves them fresh and fails fast if the module produces null.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventsPastListViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideEventsPastListViewModelFactory implements Factory<EventsPastListViewModel> {
  private final MainModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * These null checks are active only when Java assertions are enabled; otherwise a null provider
   * is accepted here and surfaces at get().
   */
  public MainModule_ProvideEventsPastListViewModelFactory(MainModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
  public EventsPastListViewModel get() {  
    // Arguments are evaluated left to right, so DataRepository is resolved before Context,
    // UserSessionManager and ConnectivityNinja. checkNotNull converts a null module result into a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideEventsPastListViewModel(dataRepositoryProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the same object as the constructor and hides the concrete class behind Factory.
   */
  public static Factory<EventsPastListViewModel> create(MainModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new MainModule_ProvideEventsPastListViewModelFactory(module, dataRepositoryProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
