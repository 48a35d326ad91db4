/*
 * Supplies a PhotoSearchListener by fetching the CaptureViewModel from its provider and passing it
 * to the module's providePhotoResultListener, once per get().
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CaptureModule_ProvidePhotoResultListenerFactory
    implements Factory<PhotoSearchListener> {
  private final CaptureModule module;

  private final Provider<CaptureViewModel> captureViewModelProvider;

  public CaptureModule_ProvidePhotoResultListenerFactory(
      CaptureModule module, Provider<CaptureViewModel> captureViewModelProvider) {
    // These asserts run only with assertions enabled.
    assert module != null;
    this.module = module;
    assert captureViewModelProvider != null;
    this.captureViewModelProvider = captureViewModelProvider;
  }

  @Override
  public PhotoSearchListener get() {
    // The view model is looked up on each call, so whether repeated calls see the same one depends
    // on captureViewModelProvider. A null listener throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providePhotoResultListener(captureViewModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, but typed as Factory<PhotoSearchListener>.
   */
  public static Factory<PhotoSearchListener> create(
      CaptureModule module, Provider<CaptureViewModel> captureViewModelProvider) {
    return new CaptureModule_ProvidePhotoResultListenerFactory(module, captureViewModelProvider);
  }
}
