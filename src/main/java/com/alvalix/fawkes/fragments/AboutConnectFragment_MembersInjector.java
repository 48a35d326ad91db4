/*
 * Sets the viewModel field of an AboutConnectFragment from an AboutConnectViewModel provider
 * supplied through the constructor or create.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.AboutConnectViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutConnectFragment_MembersInjector
    implements MembersInjector<AboutConnectFragment> {
  private final Provider<AboutConnectViewModel> viewModelProvider;

  public AboutConnectFragment_MembersInjector(Provider<AboutConnectViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<AboutConnectFragment> create(
      Provider<AboutConnectViewModel> viewModelProvider) {
    return new AboutConnectFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(AboutConnectFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each call, so injecting the same fragment twice replaces its view
    // model with whatever get returns.
    instance.viewModel = viewModelProvider.get();
  }
}
