/*
 * Creates EventDetailsViewModel instances for Dagger. Each get() resolves seven providers into
 * constructor arguments: repository, top-level view model, image uploader, user directory,
 * context, session manager and connectivity helper. It builds the model with them and then passes
 * it through a MembersInjector for field injection. The image uploader argument can itself come
 * from ImageUploader_Factory when the graph is wired that way. All collaborators are captured once
 * at construction and reused for every model produced.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;

import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.utils.ImageUploader;
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class EventDetailsViewModel_Factory implements Factory<EventDetailsViewModel> {
  /**
   * Applied to each model only after its constructor returns. The constructor cannot rely on any
   * field this injector sets.
   */
  private final MembersInjector<EventDetailsViewModel> eventDetailsViewModelMembersInjector;

  private final Provider<DataRepository> dataRepositoryProvider;

  /**
   * The top-level view model is requested through its own provider on every get(). Whether two
   * detail models share one instance depends on how that binding is scoped.
   */
  private final Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider;

  private final Provider<ImageUploader> imageUploaderProvider;

  private final Provider<UserDirectory> userDirectoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserSessionManager> userSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsViewModel_Factory(
      MembersInjector<EventDetailsViewModel> eventDetailsViewModelMembersInjector,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider,
      Provider<ImageUploader> imageUploaderProvider,
      Provider<UserDirectory> userDirectoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert eventDetailsViewModelMembersInjector != null;
    this.eventDetailsViewModelMembersInjector = eventDetailsViewModelMembersInjector;
    assert dataRepositoryProvider != null;
    this.dataRepositoryProvider = dataRepositoryProvider;
    assert eventDetailsTopLevelViewModelProvider != null;
    this.eventDetailsTopLevelViewModelProvider = eventDetailsTopLevelViewModelProvider;
    assert imageUploaderProvider != null;
    this.imageUploaderProvider = imageUploaderProvider;
    assert userDirectoryProvider != null;
    this.userDirectoryProvider = userDirectoryProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public EventDetailsViewModel get() {
    // Constructor arguments are evaluated strictly left to right, so a provider that throws stops
    // the remaining ones from being called and no model is built. On success, the injector fills
    // fields, and MembersInjectors.injectMembers returns the same instance.
    return MembersInjectors.injectMembers(
        eventDetailsViewModelMembersInjector,
        new EventDetailsViewModel(
            dataRepositoryProvider.get(),
            eventDetailsTopLevelViewModelProvider.get(),
            imageUploaderProvider.get(),
            userDirectoryProvider.get(),
            contextProvider.get(),
            userSessionManagerProvider.get(),
            connectivityNinjaProvider.get()));
  }

  /**
   * Static alternative to the constructor. It expects all eight arguments in exactly this order,
   * which must match the constructor's parameter order.
   */
  public static Factory<EventDetailsViewModel> create(
      MembersInjector<EventDetailsViewModel> eventDetailsViewModelMembersInjector,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider,
      Provider<ImageUploader> imageUploaderProvider,
      Provider<UserDirectory> userDirectoryProvider,
      Provider<Context> contextProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventDetailsViewModel_Factory(
        eventDetailsViewModelMembersInjector,
        dataRepositoryProvider,
        eventDetailsTopLevelViewModelProvider,
        imageUploaderProvider,
        userDirectoryProvider,
        contextProvider,
        userSessionManagerProvider,
        connectivityNinjaProvider);
  }
}
