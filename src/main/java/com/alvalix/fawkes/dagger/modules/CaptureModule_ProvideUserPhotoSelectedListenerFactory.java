/*
 * Supplies a UserPhotoSelectedListener by taking the CaptureViewModel from its provider and
 * passing it to the module's provideUserPhotoSelectedListener on each get().
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureModule_ProvideUserPhotoSelectedListenerFactory
    implements Factory<UserPhotoSelectedListener> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  public CaptureModule_ProvideUserPhotoSelectedListenerFactory(
      CaptureModule module, Provider<CaptureViewModel> captureViewModelProvider) {
    // Effective only with assertions enabled. Otherwise null inputs surface as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
    assert captureViewModelProvider != null;
    this.captureViewModelProvider = captureViewModelProvider;
  }

  @Override
  public UserPhotoSelectedListener get() {
    // The view model is resolved when get() is called, not at construction. A null listener throws
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNull(
        module.provideUserPhotoSelectedListener(captureViewModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserPhotoSelectedListener> create(
      CaptureModule module, Provider<CaptureViewModel> captureViewModelProvider) {
    return new CaptureModule_ProvideUserPhotoSelectedListenerFactory(
        module, captureViewModelProvider);
  }
}
