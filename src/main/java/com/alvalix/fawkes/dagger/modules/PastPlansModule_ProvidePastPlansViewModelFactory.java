/*
 * Supplies PastPlansViewModel instances by giving PastPlansModule a DataRepository, a Context, a
 * UserSessionManager and a ConnectivityNinja, each taken from an injected provider. Creating the
 * factory only stores these references. get() performs every lookup and module call, repeats them
 * on each invocation, and turns a null result into an exception.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.PastPlansViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PastPlansModule_ProvidePastPlansViewModelFactory implements Factory<PastPlansViewModel> {
  private final PastPlansModule module;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * The asserts run only when assertions are enabled; with them off a null module or provider
   * passes through and fails later at get().
   */
  public PastPlansModule_ProvidePastPlansViewModelFactory(PastPlansModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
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
  public PastPlansViewModel get() {  
    // Arguments resolve left to right, so the DataRepository provider is asked first. No result is
    // cached, and a null from the module makes checkNotNull throw with the message below.
    return Preconditions.checkNotNull(
        module.providePastPlansViewModel(dataRepositoryProvider.get(), contextProvider.get(), userSessionManagerProvider.get(), connectivityNinjaProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; callers see only the Factory type.
   */
  public static Factory<PastPlansViewModel> create(PastPlansModule module, Provider<DataRepository> dataRepositoryProvider, Provider<Context> contextProvider, Provider<UserSessionManager> userSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {  
    return new PastPlansModule_ProvidePastPlansViewModelFactory(module, dataRepositoryProvider, contextProvider, userSessionManagerProvider, connectivityNinjaProvider);
  }
}
