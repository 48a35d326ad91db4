/*
 * Creates a SelectWhereFromIdeasViewModel on request by passing six provided values to
 * EventDetailsModule.provideSelectWhereFromIdeasViewModel. Its fields and inputs match those of
 * the edit-where, nearby and map factories in this package: the event details view model, a model
 * mapper, the data repository, the app context, the session manager and connectivity. The module
 * and providers are set once in the constructor. Each get() call draws fresh values from them and
 * refuses a null result.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EventDetailsModule_ProvideSelectWhereFromIdeasViewModelFactory implements Factory<SelectWhereFromIdeasViewModel> {
  /**
   * The module method invoked by get() does all the construction work.
   */
  private final EventDetailsModule module;

  private final Provider<EventDetailsViewModel> eventDetailsViewModelProvider;

  /**
   * Mapper provider passed second to the module; this binding is shared with the edit-where,
   * nearby and map factories.
   */
  private final Provider<ConnectModelMapper> provideConnectModelMapperProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsModule_ProvideSelectWhereFromIdeasViewModelFactory(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Because Java assertions are normally off, a null argument can slip through these checks and
    // only fail when get() calls it.
    assert module != null;
    this.module = module;
    assert eventDetailsViewModelProvider != null;
    this.eventDetailsViewModelProvider = eventDetailsViewModelProvider;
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
  public SelectWhereFromIdeasViewModel get() {
    return Preconditions.checkNotNull(
        module.provideSelectWhereFromIdeasViewModel(eventDetailsViewModelProvider.get(), provideConnectModelMapperProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor, taking identical arguments in identical order.
   */
  public static Factory<SelectWhereFromIdeasViewModel> create(EventDetailsModule module, Provider<EventDetailsViewModel> eventDetailsViewModelProvider, Provider<ConnectModelMapper> provideConnectModelMapperProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventDetailsModule_ProvideSelectWhereFromIdeasViewModelFactory(module, eventDetailsViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
