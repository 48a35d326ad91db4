/*
 * Builds an EditWhereViewModel on each get() by passing six dependencies, led by the
 * EditIdeaViewModel, to EditIdeaModule.provideEditWhereViewModel. The constructor and create only
 * keep the module and the providers. get() fetches one value from each provider in parameter
 * order, delegates to the module and requires a non-null return. Nothing is cached in this class,
 * so each call reaches the module method again.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EditWhereViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditIdeaModule_ProvideEditWhereViewModelFactory implements Factory<EditWhereViewModel> {
  /**
   * Module whose provideEditWhereViewModel method constructs the result from the gathered
   * arguments.
   */
  private final EditIdeaModule module;

  /**
   * Supplies the EditIdeaViewModel, the first argument and the first provider called on every
   * get().
   */
  private final Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider;

  /**
   * Supplies the ConnectModelMapper passed as the second argument.
   */
  private final Provider<ConnectModelMapper> provideConnectModelMapperProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Saves references only, so no dependency is resolved until get(). The assert lines are active
   * only when the JVM enables assertions. Otherwise, a null argument is kept and fails with a
   * NullPointerException on first use.
   */
  public EditIdeaModule_ProvideEditWhereViewModelFactory(EditIdeaModule module, Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert module != null;
    this.module = module;
    assert provideEditIdeaViewModelProvider != null;
    this.provideEditIdeaViewModelProvider = provideEditIdeaViewModelProvider;
    assert provideConnectModelMapperProvider != null;
    this.provideConnectModelMapperProvider = provideConnectModelMapperProvider;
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
  public EditWhereViewModel get() {
    // Evaluation runs left to right, from the edit-idea view model to the connectivity value. If a
    // provider throws, the later providers and the module are not reached. A null from the module
    // becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideEditWhereViewModel(provideEditIdeaViewModelProvider.get(), provideConnectModelMapperProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point with the same effect as the constructor, returning a Factory.
   */
  public static Factory<EditWhereViewModel> create(EditIdeaModule module, Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EditIdeaModule_ProvideEditWhereViewModelFactory(module, provideEditIdeaViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
