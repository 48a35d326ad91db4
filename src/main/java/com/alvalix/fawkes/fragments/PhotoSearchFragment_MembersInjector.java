/*
 * Sets the view model field of a PhotoSearchFragment from a Provider, for Dagger's member
 * injection. The constructor and create only store the provider, and each injectMembers call asks
 * it for a value.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhotoSearchFragment_MembersInjector implements MembersInjector<PhotoSearchFragment> {
  private final Provider<PhotoSearchViewModel> viewModelProvider;

  public PhotoSearchFragment_MembersInjector(Provider<PhotoSearchViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PhotoSearchFragment> create(Provider<PhotoSearchViewModel> viewModelProvider) {
    return new PhotoSearchFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PhotoSearchFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This is a direct assignment, so the fragment's field must not be private.
    instance.viewModel = viewModelProvider.get();
  }
}
