/*
 * Produces the SettingsTopLevelViewModel by handing SettingsModule a DataRepository, a Context, a
 * UserSessionManager and a ConnectivityNinja, each obtained from its provider. The module and the
 * four providers are captured once at construction and never change. Every get() resolves the
 * providers afresh, calls the module again and throws rather than return null.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideSettingsTopLevelViewModelFactory implements Factory<SettingsTopLevelViewModel> {
  private final SettingsModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Java assert is only evaluated when assertions are enabled, so in a normal run a null argument
   * can be stored here and fail later inside get().
   */
  public SettingsModule_ProvideSettingsTopLevelViewModelFactory(SettingsModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
  public SettingsTopLevelViewModel get() {  
    // The DataRepository provider is consulted first and the ConnectivityNinja provider last,
    // following argument order. A null view model from the module becomes a NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideSettingsTopLevelViewModel(dataRepositoryProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the same factory as the constructor and returns it typed as Factory, deferring all
   * resolution to get().
   */
  public static Factory<SettingsTopLevelViewModel> create(SettingsModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new SettingsModule_ProvideSettingsTopLevelViewModelFactory(module, dataRepositoryProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
