/*
 * Hands the app Context to BoilerplateModule.provideNotificationManager to supply a
 * NotificationManager whenever get() is called. Both the module and the context provider are fixed
 * at construction, and create is only a static shortcut for the constructor.
 */
package com.alvalix.fawkes.dagger.modules;

import android.app.NotificationManager;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final BoilerplateModule module;

  private final Provider<Context> provideAppContextProvider;

  public BoilerplateModule_ProvideNotificationManagerFactory(BoilerplateModule module, Provider<Context> provideAppContextProvider) {
    assert module != null;
    this.module = module;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
  }

  @Override
  public NotificationManager get() {
    // The Context is pulled fresh on each call, and a null manager from the module fails here with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNotificationManager(provideAppContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(BoilerplateModule module, Provider<Context> provideAppContextProvider) {
    return new BoilerplateModule_ProvideNotificationManagerFactory(module, provideAppContextProvider);
  }
}
