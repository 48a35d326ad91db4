/*
 * Sets the viewModel field of an EditWhereFragment to an EditWhereViewModel drawn from the
 * provider captured by the constructor or create.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.EditWhereViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditWhereFragment_MembersInjector
    implements MembersInjector<EditWhereFragment> {
  private final Provider<EditWhereViewModel> viewModelProvider;

  public EditWhereFragment_MembersInjector(
      Provider<EditWhereViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EditWhereFragment> create(
      Provider<EditWhereViewModel> viewModelProvider) {
    return new EditWhereFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EditWhereFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One provider lookup per injection, and no null check on the returned value.
    instance.viewModel = viewModelProvider.get();
  }
}
