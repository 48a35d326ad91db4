/*
 * Builds an EventsPastListViewModel through PastPlansModule.provideEventsPastPlansViewModel, the
 * same result type the MainModule factory for EventsPastListViewModel returns, but from a
 * different module method. A DataRepository, a Context, a UserSessionManager and a
 * ConnectivityNinja are drawn from providers, and only when get() runs. Each call resolves them
 * again and refuses a null result.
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

public final class PastPlansModule_ProvideEventsPastPlansViewModelFactory implements Factory<EventsPastListViewModel> {
  private final PastPlansModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Java assert checks run only when assertions are enabled; otherwise a null argument is kept
   * here and the error appears inside get().
   */
  public PastPlansModule_ProvideEventsPastPlansViewModelFactory(PastPlansModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
    // Providers are called in argument order, DataRepository first and ConnectivityNinja last.
    // checkNotNull throws with the message below if the module returns null.
    return Preconditions.checkNotNull(
        module.provideEventsPastPlansViewModel(dataRepositoryProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, exposed statically and typed as Factory.
   */
  public static Factory<EventsPastListViewModel> create(PastPlansModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new PastPlansModule_ProvideEventsPastPlansViewModelFactory(module, dataRepositoryProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
