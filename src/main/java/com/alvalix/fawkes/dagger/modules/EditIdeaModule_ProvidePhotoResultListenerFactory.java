/*
 * Hands out a PhotoSearchListener by passing the EditIdeaViewModel from its Provider to
 * EditIdeaModule.providePhotoResultListener. A null result is turned into an exception, and no
 * value is cached between get() calls.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EditIdeaModule_ProvidePhotoResultListenerFactory
        implements Factory<PhotoSearchListener> {
  private final EditIdeaModule module;

  private final Provider<EditIdeaViewModel> editIdeaViewModelProvider;

  public EditIdeaModule_ProvidePhotoResultListenerFactory(
      EditIdeaModule module, Provider<EditIdeaViewModel> editIdeaViewModelProvider) {
    // The asserts are active only with JVM assertions on, so a null argument may otherwise surface
    // later in get().
    assert module != null;
    this.module = module;
    assert editIdeaViewModelProvider != null;
    this.editIdeaViewModelProvider = editIdeaViewModelProvider;
  }

  @Override
  public PhotoSearchListener get() {
    // The Provider is queried afresh on every call; a null listener from the module raises a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePhotoResultListener(editIdeaViewModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhotoSearchListener> create(
      EditIdeaModule module, Provider<EditIdeaViewModel> editIdeaViewModelProvider) {
    // Equivalent to the constructor; each call returns a new factory.
    return new EditIdeaModule_ProvidePhotoResultListenerFactory(module, editIdeaViewModelProvider);
  }
}
