/*
 * Builds EventDetailsTopLevelViewModel instances. The constructor stores a members injector and
 * six providers. Each get() takes one value from each provider and hands them to the view model
 * constructor in this order: name generator, image uploader, data repository, app context, session
 * manager, connectivity. It then runs the members injector on the result before returning it.
 * create is a static shorthand for the constructor and caches nothing.
 */
package com.alvalix.fawkes.viewmodels.toplevel;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.DefaultChatGroupNameGenerator;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.utils.ImageUploader;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class EventDetailsTopLevelViewModel_Factory implements Factory<EventDetailsTopLevelViewModel> {
  /**
   * Fills the view model's injectable fields and methods after construction; it is applied once
   * per get(), to that call's new instance only.
   */
  private final MembersInjector<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelMembersInjector;

  private final Provider<DefaultChatGroupNameGenerator> defaultChatGroupNameGeneratorProvider;

  private final Provider<ImageUploader> provideImageUploaderProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public EventDetailsTopLevelViewModel_Factory(MembersInjector<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelMembersInjector, Provider<DefaultChatGroupNameGenerator> defaultChatGroupNameGeneratorProvider, Provider<ImageUploader> provideImageUploaderProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // The asserts are checked only when assertions are enabled in the JVM; without that, a null
    // provider is kept and fails with a NullPointerException on the first get().
    assert eventDetailsTopLevelViewModelMembersInjector != null;
    this.eventDetailsTopLevelViewModelMembersInjector = eventDetailsTopLevelViewModelMembersInjector;
    assert defaultChatGroupNameGeneratorProvider != null;
    this.defaultChatGroupNameGeneratorProvider = defaultChatGroupNameGeneratorProvider;
    assert provideImageUploaderProvider != null;
    this.provideImageUploaderProvider = provideImageUploaderProvider;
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
  public EventDetailsTopLevelViewModel get() {
    // Every call constructs a new view model, so two get() calls never return the same object.
    // Whether the repository, session manager and the rest are shared depends on each provider's
    // scope. Because member injection runs after the constructor returns, injected members cannot
    // be used inside the constructor.
    return MembersInjectors.injectMembers(
        eventDetailsTopLevelViewModelMembersInjector,
        new EventDetailsTopLevelViewModel(defaultChatGroupNameGeneratorProvider.get(), provideImageUploaderProvider.get(), provideDataRepositoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()));
  }

  /**
   * Same as calling the constructor directly; each call returns a separate factory holding the
   * given providers.
   */
  public static Factory<EventDetailsTopLevelViewModel> create(MembersInjector<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelMembersInjector, Provider<DefaultChatGroupNameGenerator> defaultChatGroupNameGeneratorProvider, Provider<ImageUploader> provideImageUploaderProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EventDetailsTopLevelViewModel_Factory(eventDetailsTopLevelViewModelMembersInjector, defaultChatGroupNameGeneratorProvider, provideImageUploaderProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
