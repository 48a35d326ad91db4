/*
 * Supplies a UserPhotoSelectedListener by handing the EditIdeaViewModel from its Provider to
 * EditIdeaModule.provideUserPhotoSelectedListener. A null listener is rejected, and each get()
 * invokes the module anew.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EditIdeaModule_ProvideUserPhotoSelectedListenerFactory
        implements Factory<UserPhotoSelectedListener> {
  private final EditIdeaModule module;

  private final Provider<EditIdeaViewModel> editIdeaViewModelProvider;

  public EditIdeaModule_ProvideUserPhotoSelectedListenerFactory(
      EditIdeaModule module, Provider<EditIdeaViewModel> editIdeaViewModelProvider) {
    // With assertions disabled these lines check nothing, so a null argument fails later inside
    // get() instead of here.
    assert module != null;
    this.module = module;
    assert editIdeaViewModelProvider != null;
    this.editIdeaViewModelProvider = editIdeaViewModelProvider;
  }

  @Override
  public UserPhotoSelectedListener get() {
    // The EditIdeaViewModel Provider is asked again on every call. If the module returns null, a
    // NullPointerException carrying the message below is thrown.
    return Preconditions.checkNotNull(
        module.provideUserPhotoSelectedListener(editIdeaViewModelProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserPhotoSelectedListener> create(
      EditIdeaModule module, Provider<EditIdeaViewModel> editIdeaViewModelProvider) {
    // Same as the constructor; each call gives a new factory.
    return new EditIdeaModule_ProvideUserPhotoSelectedListenerFactory(
        module, editIdeaViewModelProvider);
  }
}
