/*
 * Yields a SelectWhenSometimeBetweenViewModel through
 * EditIdeaModule.provideSelectWhenSometimeBetweenViewModel. The module plus four Providers are
 * stored when the factory is built, directly or through create. On each get() every Provider is
 * queried once, the values go to the module method, and a null return is rejected. No result is
 * remembered, so each get() calls the module again.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EditIdeaModule_ProvideSelectWhenSometimeBetweenViewModelFactory
        implements Factory<SelectWhenSometimeBetweenViewModel> {
  /**
   * Module consulted on every get(); whether instances are shared depends on its provide method
   * and on the Providers.
   */
  private final EditIdeaModule module;

  private final Provider<EditIdeaViewModel> editIdeaViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EditIdeaModule_ProvideSelectWhenSometimeBetweenViewModelFactory(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Enforced only with JVM assertions enabled; when they are off, a null argument is kept and
    // fails with a NullPointerException once get() uses it.
    assert module != null;
    this.module = module;
    assert editIdeaViewModelProvider != null;
    this.editIdeaViewModelProvider = editIdeaViewModelProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenSometimeBetweenViewModel get() {
    // The values are requested in parameter order, starting with the EditIdeaViewModel.
    // checkNotNull turns a null module result into a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.provideSelectWhenSometimeBetweenViewModel(
            editIdeaViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeBetweenViewModel> create(
      EditIdeaModule module,
      Provider<EditIdeaViewModel> editIdeaViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Mirrors the constructor and returns a distinct factory on each invocation.
    return new EditIdeaModule_ProvideSelectWhenSometimeBetweenViewModelFactory(
        module,
        editIdeaViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
