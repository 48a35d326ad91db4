/*
 * Produces InboxListViewModel objects from InboxModule, feeding it a DataRepository, a Context, a
 * UserSessionManager and a ConnectivityNinja taken from injected providers. The module and the
 * four providers are fixed at construction. get() is the only place that resolves them, and it
 * does so again on every call, so no instance is kept here.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.InboxListViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InboxModule_ProvideInboxViewModelFactory implements Factory<InboxListViewModel> {
  private final InboxModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Null arguments are caught only if Java assertions are enabled; with assertions off the factory
   * is built anyway and get() fails instead.
   */
  public InboxModule_ProvideInboxViewModelFactory(InboxModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
  public InboxListViewModel get() {  
    // The DataRepository provider is called first and the ConnectivityNinja provider last,
    // following argument order. A null view model from the module becomes a NullPointerException
    // carrying the message below.
    return Preconditions.checkNotNull(
        module.provideInboxViewModel(dataRepositoryProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same result as the constructor, offered statically so callers need only the Factory type.
   */
  public static Factory<InboxListViewModel> create(InboxModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new InboxModule_ProvideInboxViewModelFactory(module, dataRepositoryProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
