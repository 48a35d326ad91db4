/*
 * Produces an EventsPossibleListViewModel by calling MainModule.provideEventsPossibleListViewModel
 * with the current values of five providers. The factory holds no built view model, and each get()
 * repeats the whole lookup, so any caching is up to the providers and the module method.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MainModule_ProvideEventsPossibleListViewModelFactory implements Factory<EventsPossibleListViewModel> {
  /**
   * Held only so that get() can call provideEventsPossibleListViewModel on it; no module state is
   * read directly here.
   */
  private final MainModule module;

  /**
   * Like the four provider fields after it, this is not read until get(), so creating the factory
   * resolves no dependency.
   */
  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public MainModule_ProvideEventsPossibleListViewModelFactory(MainModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // These checks throw AssertionError on a null argument only when the runtime has Java
    // assertions enabled; otherwise the null is kept and fails later in get().
    assert module != null;
    this.module = module;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideUserDirectoryProvider != null;
    this.provideUserDirectoryProvider = provideUserDirectoryProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public EventsPossibleListViewModel get() {
    // The five provider values are obtained in argument order before the module method runs, so a
    // throwing provider means the module method is never reached. checkNotNull rejects a null view
    // model with a NullPointerException whose text is the message below.
    return Preconditions.checkNotNull(
        module.provideEventsPossibleListViewModel(provideDataRepositoryProvider.get(), provideUserDirectoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a fresh factory wrapping the same arguments the constructor takes.
   */
  public static Factory<EventsPossibleListViewModel> create(MainModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new MainModule_ProvideEventsPossibleListViewModelFactory(module, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
