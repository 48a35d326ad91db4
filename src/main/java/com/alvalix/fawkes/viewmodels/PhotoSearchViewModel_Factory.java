/*
 * Builds PhotoSearchViewModel instances for Dagger. Every get() constructs a new view model from
 * six provider values, passed in this order: data repository, photo search listener,
 * user-photo-selected listener, app context, session manager, connectivity. It then runs the
 * members injector on it before returning. The factory holds no instance of its own, so whether
 * calls share a view model depends on how this factory is bound elsewhere.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener;
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class PhotoSearchViewModel_Factory implements Factory<PhotoSearchViewModel> {
  /**
   * Fills the view model's member-injected parts after the constructor has returned.
   */
  private final MembersInjector<PhotoSearchViewModel> photoSearchViewModelMembersInjector;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  /**
   * Its value is passed to the constructor second, after the data repository and before the
   * user-photo-selected listener.
   */
  private final Provider<PhotoSearchListener> providePhotoResultListenerProvider;

  private final Provider<UserPhotoSelectedListener> provideUserPhotoSelectedListenerProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public PhotoSearchViewModel_Factory(MembersInjector<PhotoSearchViewModel> photoSearchViewModelMembersInjector, Provider<DataRepository> provideDataRepositoryProvider, Provider<PhotoSearchListener> providePhotoResultListenerProvider, Provider<UserPhotoSelectedListener> provideUserPhotoSelectedListenerProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Each assert checks only when assertions are enabled. Otherwise a null provider is stored and
    // throws NullPointerException at the first get().
    assert photoSearchViewModelMembersInjector != null;
    this.photoSearchViewModelMembersInjector = photoSearchViewModelMembersInjector;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert providePhotoResultListenerProvider != null;
    this.providePhotoResultListenerProvider = providePhotoResultListenerProvider;
    assert provideUserPhotoSelectedListenerProvider != null;
    this.provideUserPhotoSelectedListenerProvider = provideUserPhotoSelectedListenerProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public PhotoSearchViewModel get() {
    // Java evaluates these arguments left to right, so the providers are asked in parameter order.
    // If one throws, the later ones are skipped and nothing is constructed. Member injection comes
    // after construction, so the constructor cannot use injected fields.
    return MembersInjectors.injectMembers(
        photoSearchViewModelMembersInjector,
        new PhotoSearchViewModel(provideDataRepositoryProvider.get(), providePhotoResultListenerProvider.get(), provideUserPhotoSelectedListenerProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()));
  }

  /**
   * A static equivalent of the constructor, taking the same arguments in the same order.
   */
  public static Factory<PhotoSearchViewModel> create(MembersInjector<PhotoSearchViewModel> photoSearchViewModelMembersInjector, Provider<DataRepository> provideDataRepositoryProvider, Provider<PhotoSearchListener> providePhotoResultListenerProvider, Provider<UserPhotoSelectedListener> provideUserPhotoSelectedListenerProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new PhotoSearchViewModel_Factory(photoSearchViewModelMembersInjector, provideDataRepositoryProvider, providePhotoResultListenerProvider, provideUserPhotoSelectedListenerProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
