/*
 * Supplies a ContactsListFragment with its ContactsListViewModel by copying the provider's value
 * into the fragment's viewModel field on each injection.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.viewmodels.ContactsListViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsListFragment_MembersInjector
    implements MembersInjector<ContactsListFragment> {
  private final Provider<ContactsListViewModel> viewModelProvider;

  public ContactsListFragment_MembersInjector(
      Provider<ContactsListViewModel> viewModelProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ContactsListFragment> create(
      Provider<ContactsListViewModel> viewModelProvider) {
    return new ContactsListFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ContactsListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call reads the provider again rather than reusing an earlier result.
    instance.viewModel = viewModelProvider.get();
  }
}
