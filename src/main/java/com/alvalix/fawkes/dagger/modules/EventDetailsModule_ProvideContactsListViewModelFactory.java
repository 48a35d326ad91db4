/*
 * Supplies a ContactsListViewModel on demand by handing its inputs to EventDetailsModule. The
 * constructor, or the static create method, stores the module and six providers. Each get() call
 * then pulls one value from every provider and passes them to provideContactsListViewModel.
 * Nothing changes after construction, so one factory can answer any number of requests. A null
 * result from the module is rejected rather than passed on.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.ContactsListViewModel;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventDetailsModule_ProvideContactsListViewModelFactory implements Factory<ContactsListViewModel> {
  /**
   * The module that actually builds the view model; this class only gathers that method's inputs
   * and forwards them.
   */
  private final EventDetailsModule module;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideContactsListViewModelFactory(EventDetailsModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Java assertions run only when enabled at run time, so otherwise a null argument is stored
    // silently and surfaces later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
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
  public ContactsListViewModel get() {
    return Preconditions.checkNotNull(
        module.provideContactsListViewModel(provideDataRepositoryProvider.get(), eventDetailsViewModelProvider.get(), provideUserDirectoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point with the same argument order as the constructor; it returns the plain
   * Factory interface so callers don't depend on this class.
   */
  public static Factory<ContactsListViewModel> create(EventDetailsModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventDetailsModule_ProvideContactsListViewModelFactory(module, provideDataRepositoryProvider, eventDetailsViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
