/*
 * Provides a SelectWhenSometimeAfterViewModel tied to an EventDetailsViewModel by delegating to
 * EventDetailsModule.provideEventDetailsSelectWhenSometimeAfterViewModel. The constructor or
 * create stores the module and four Providers. Each get() pulls one value from every Provider,
 * passes them to the module method and refuses a null result. The factory keeps no instance, so
 * the module method runs on every get().
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventDetailsModule_ProvideEventDetailsSelectWhenSometimeAfterViewModelFactory
        implements Factory<SelectWhenSometimeAfterViewModel> {
  /**
   * Module consulted on each request; any reuse of instances is decided by its provide method, not
   * here.
   */
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideEventDetailsSelectWhenSometimeAfterViewModelFactory(
      EventDetailsModule module,
      Provider<EventDetailsViewModel> eventDetailsViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // The asserts take effect only with JVM assertions enabled. When they are disabled, nulls are
    // accepted and cause a NullPointerException the first time get() touches them.
    assert module != null;
    this.module = module;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public SelectWhenSometimeAfterViewModel get() {
    // The Providers are queried in parameter order, starting with EventDetailsViewModel and ending
    // with ConnectivityNinja. checkNotNull converts a null return into a NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideEventDetailsSelectWhenSometimeAfterViewModel(
            eventDetailsViewModelProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SelectWhenSometimeAfterViewModel> create(
      EventDetailsModule module,
      Provider<EventDetailsViewModel> eventDetailsViewModelProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Wraps the constructor; calling it twice gives two independent factories.
    return new EventDetailsModule_ProvideEventDetailsSelectWhenSometimeAfterViewModelFactory(
        module,
        eventDetailsViewModelProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
