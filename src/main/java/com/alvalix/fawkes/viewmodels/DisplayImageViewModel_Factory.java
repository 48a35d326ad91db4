/*
 * Produces DisplayImageViewModel instances for Dagger in two steps. First it constructs the model
 * with four constructor dependencies taken from providers. Then it hands the new object to a
 * MembersInjector, which fills any injectable fields. Both the injector and the providers are
 * fixed when the factory is built and reused on every get().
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

public final class DisplayImageViewModel_Factory implements Factory<DisplayImageViewModel> {
  /**
   * Runs after construction on each new model. Any fields it sets are therefore still unset while
   * the DisplayImageViewModel constructor runs.
   */
  private final MembersInjector<DisplayImageViewModel> displayImageViewModelMembersInjector;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public DisplayImageViewModel_Factory(
      MembersInjector<DisplayImageViewModel> displayImageViewModelMembersInjector,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These checks apply only with assertions enabled. A null argument otherwise stays stored and
    // fails at its first use in get().
    assert displayImageViewModelMembersInjector != null;
    this.displayImageViewModelMembersInjector = displayImageViewModelMembersInjector;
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
  public DisplayImageViewModel get() {
    // Dagger's MembersInjectors.injectMembers applies the injector to the freshly built model and
    // returns that same object. Providers are called left to right as constructor arguments before
    // any field injection happens.
    return MembersInjectors.injectMembers(
        displayImageViewModelMembersInjector,
        new DisplayImageViewModel(
            dataRepositoryProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()));
  }

  /**
   * Same as the constructor, but the result is returned as the Factory interface.
   */
  public static Factory<DisplayImageViewModel> create(
      MembersInjector<DisplayImageViewModel> displayImageViewModelMembersInjector,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new DisplayImageViewModel_Factory(
        displayImageViewModelMembersInjector,
        dataRepositoryProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
