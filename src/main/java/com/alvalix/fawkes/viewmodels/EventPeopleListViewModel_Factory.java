/*
 * Builds EventPeopleListViewModel instances for Dagger. Every get() constructs a new view model
 * from six provider values, passed in this order: data repository, event details top-level view
 * model, user directory, app context, session manager, connectivity. It then hands the object to
 * the members injector and returns it. The factory keeps no instance itself, so whether callers
 * share a view model depends on how this factory is bound elsewhere.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class EventPeopleListViewModel_Factory implements Factory<EventPeopleListViewModel> {
  /**
   * Completes the view model's member injection after the constructor has finished.
   */
  private final MembersInjector<EventPeopleListViewModel> eventPeopleListViewModelMembersInjector;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  /**
   * The event details top-level view model comes from its own provider. The people list therefore
   * receives whatever instance that binding supplies, not one made here.
   */
  private final Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider;

  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventPeopleListViewModel_Factory(MembersInjector<EventPeopleListViewModel> eventPeopleListViewModelMembersInjector, Provider<DataRepository> provideDataRepositoryProvider, Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Each assert checks only when assertions are enabled. Otherwise a null provider surfaces as a
    // NullPointerException on the first get().
    assert eventPeopleListViewModelMembersInjector != null;
    this.eventPeopleListViewModelMembersInjector = eventPeopleListViewModelMembersInjector;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert eventDetailsTopLevelViewModelProvider != null;
    this.eventDetailsTopLevelViewModelProvider = eventDetailsTopLevelViewModelProvider;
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
  public EventPeopleListViewModel get() {
    // Arguments are evaluated left to right, so a provider that throws stops the later ones from
    // being called and no view model is built. Member injection runs only after construction, so
    // injected fields are unset inside the constructor.
    return MembersInjectors.injectMembers(
        eventPeopleListViewModelMembersInjector,
        new EventPeopleListViewModel(provideDataRepositoryProvider.get(), eventDetailsTopLevelViewModelProvider.get(), provideUserDirectoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()));
  }

  /**
   * A static equivalent of the constructor, with the same arguments in the same order.
   */
  public static Factory<EventPeopleListViewModel> create(MembersInjector<EventPeopleListViewModel> eventPeopleListViewModelMembersInjector, Provider<DataRepository> provideDataRepositoryProvider, Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventPeopleListViewModel_Factory(eventPeopleListViewModelMembersInjector, provideDataRepositoryProvider, eventDetailsTopLevelViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
