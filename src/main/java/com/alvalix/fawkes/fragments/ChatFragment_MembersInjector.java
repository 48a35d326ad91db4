/*
 * Fills ChatFragment's viewModel field from a Dagger Provider. create or the constructor keeps the
 * provider, and each injectMembers call assigns the provider's get() result straight to the field,
 * so that field must be reachable from this package.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.ChatViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<ChatViewModel> viewModelProvider;

  public ChatFragment_MembersInjector(Provider<ChatViewModel> viewModelProvider) {
    // The assert runs only when Java assertions are enabled.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ChatFragment> create(Provider<ChatViewModel> viewModelProvider) {
    return new ChatFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }
}
