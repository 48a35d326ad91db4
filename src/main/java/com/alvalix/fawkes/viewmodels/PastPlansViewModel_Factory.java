/*
 * Builds PastPlansViewModel instances for Dagger. It resolves a repository, context, session
 * manager and connectivity helper into constructor arguments. The resulting model is then passed
 * to a MembersInjector so its injectable fields are set before it is returned. The constructor
 * arguments and the injector come from the dependency graph when the factory is created and stay
 * fixed afterwards.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PastPlansViewModel_Factory implements Factory<PastPlansViewModel> {
  /**
   * Applied after construction on every model. Fields it assigns are not yet available during the
   * PastPlansViewModel constructor.
   */
  private final MembersInjector<PastPlansViewModel> pastPlansViewModelMembersInjector;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public PastPlansViewModel_Factory(
      MembersInjector<PastPlansViewModel> pastPlansViewModelMembersInjector,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert pastPlansViewModelMembersInjector != null;
    this.pastPlansViewModelMembersInjector = pastPlansViewModelMembersInjector;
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
    // Providers are called in argument order, left to right. If any throws, no model is created
    // and the injector is never reached. Otherwise the same instance is returned after field
    // injection.
    return MembersInjectors.injectMembers(
        pastPlansViewModelMembersInjector,
        new PastPlansViewModel(
            dataRepositoryProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()));
  }

  /**
   * Equivalent to calling the constructor, with the result typed as Factory. Argument positions
   * must line up with the constructor's.
   */
  public static Factory<PastPlansViewModel> create(
      MembersInjector<PastPlansViewModel> pastPlansViewModelMembersInjector,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new PastPlansViewModel_Factory(
        pastPlansViewModelMembersInjector,
        dataRepositoryProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
