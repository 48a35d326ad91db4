/*
 * Builds ChatViewModel instances for Dagger. Every get() constructs a new ChatViewModel from six
 * provider values, passed in this order: data repository, user directory, image uploader, app
 * context, session manager, connectivity. It then runs the members injector on the new object
 * before returning it. The factory keeps no instance of its own, so any sharing of view models
 * between callers must come from how this factory is bound elsewhere.
 */
package com.alvalix.fawkes.viewmodels;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.utils.ImageUploader;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  /**
   * Fills the view model's member-injected parts once the constructor has returned.
   */
  private final MembersInjector<ChatViewModel> chatViewModelMembersInjector;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<ImageUploader> provideImageUploaderProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public ChatViewModel_Factory(MembersInjector<ChatViewModel> chatViewModelMembersInjector, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<ImageUploader> provideImageUploaderProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Each assert checks only when assertions are enabled. Otherwise a null provider shows up as a
    // NullPointerException on the first get().
    assert chatViewModelMembersInjector != null;
    this.chatViewModelMembersInjector = chatViewModelMembersInjector;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideUserDirectoryProvider != null;
    this.provideUserDirectoryProvider = provideUserDirectoryProvider;
    assert provideImageUploaderProvider != null;
    this.provideImageUploaderProvider = provideImageUploaderProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public ChatViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in parameter order. If
    // one throws, the later ones are not called and nothing is constructed. Member injection
    // follows construction, so the constructor cannot rely on injected fields.
    return MembersInjectors.injectMembers(
        chatViewModelMembersInjector,
        new ChatViewModel(provideDataRepositoryProvider.get(), provideUserDirectoryProvider.get(), provideImageUploaderProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()));
  }

  /**
   * A static equivalent of the constructor, taking the same arguments in the same order.
   */
  public static Factory<ChatViewModel> create(MembersInjector<ChatViewModel> chatViewModelMembersInjector, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<ImageUploader> provideImageUploaderProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new ChatViewModel_Factory(chatViewModelMembersInjector, provideDataRepositoryProvider, provideUserDirectoryProvider, provideImageUploaderProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
