/*
 * Produces a SelectWhenViewModel on each get() by handing five provider-supplied values, led by
 * the EditIdeaViewModel, to EditIdeaModule.provideSelectWhenViewModel. Construction records the
 * module and providers without calling them. get() resolves the providers in argument order,
 * delegates to the module and refuses a null result. No instance is stored, so each get() repeats
 * the module call.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditIdeaModule_ProvideSelectWhenViewModelFactory implements Factory<SelectWhenViewModel> {
  /**
   * Module that builds the result via provideSelectWhenViewModel; no ConnectModelMapper is
   * involved in this one.
   */
  private final EditIdeaModule module;

  /**
   * Source of the EditIdeaViewModel given as the first argument.
   */
  private final Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Keeps the module and five providers and calls none of them. The asserts apply only when
   * assertions are enabled. If they are off, a null argument is stored and throws a
   * NullPointerException at the first get().
   */
  public EditIdeaModule_ProvideSelectWhenViewModelFactory(EditIdeaModule module, Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert module != null;
    this.module = module;
    assert provideEditIdeaViewModelProvider != null;
    this.provideEditIdeaViewModelProvider = provideEditIdeaViewModelProvider;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenViewModel get() {
    // Providers are called left to right, from the edit-idea view model to the connectivity value.
    // An exception from one stops the rest and the module call. A null return triggers a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSelectWhenViewModel(provideEditIdeaViewModelProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor that returns the object as a Factory.
   */
  public static Factory<SelectWhenViewModel> create(EditIdeaModule module, Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EditIdeaModule_ProvideSelectWhenViewModelFactory(module, provideEditIdeaViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
