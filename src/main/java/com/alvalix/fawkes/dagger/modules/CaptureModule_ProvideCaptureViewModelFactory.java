/*
 * Creates the CaptureViewModel by passing six dependencies to
 * CaptureModule.provideCaptureViewModel: an ImageUploader, a DataRepository, a UserDirectory, the
 * app Context, a UserSessionManager and a ConnectivityNinja. Unlike the Boilerplate factories it
 * is tied to CaptureModule, whose instance is held in the module field. Several sibling factories
 * take a Provider<CaptureViewModel> as input, and this class's get() calls the module each time.
 * So if those view models are to share one CaptureViewModel, the caching must happen outside this
 * class.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.utils.ImageUploader;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CaptureModule_ProvideCaptureViewModelFactory implements Factory<CaptureViewModel> {
  /**
   * The CaptureModule instance whose provideCaptureViewModel method does the actual construction;
   * it is fixed for the factory's life.
   */
  private final CaptureModule module;

  private final Provider<ImageUploader> provideImageUploaderProvider;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * The asserts run only when Java assertions are enabled. Otherwise a null provider is stored as
   * is and surfaces as a NullPointerException on the first get().
   */
  public CaptureModule_ProvideCaptureViewModelFactory(CaptureModule module, Provider<ImageUploader> provideImageUploaderProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert module != null;
    this.module = module;
    assert provideImageUploaderProvider != null;
    this.provideImageUploaderProvider = provideImageUploaderProvider;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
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
  public CaptureViewModel get() {
    // All six providers are queried in argument order on every call, so each call reaches every
    // dependency provider before the module runs.
    return Preconditions.checkNotNull(
        module.provideCaptureViewModel(provideImageUploaderProvider.get(), provideDataRepositoryProvider.get(), provideUserDirectoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CaptureViewModel> create(CaptureModule module, Provider<ImageUploader> provideImageUploaderProvider, Provider<DataRepository> provideDataRepositoryProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new CaptureModule_ProvideCaptureViewModelFactory(module, provideImageUploaderProvider, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
