/*
 * Fills the view model and when-item formatter fields of an EditIdeaFragment from two providers
 * captured at construction. On each injectMembers call, a null fragment throws first, then the
 * view model is assigned before the formatter.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditIdeaFragment_MembersInjector
    implements MembersInjector<EditIdeaFragment> {
  private final Provider<EditIdeaViewModel> viewModelProvider;

  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  /**
   * Both providers are checked for null only when assertions are on. Otherwise a null slips
   * through until injection.
   */
  public EditIdeaFragment_MembersInjector(
      Provider<EditIdeaViewModel> viewModelProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  public static MembersInjector<EditIdeaFragment> create(
      Provider<EditIdeaViewModel> viewModelProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new EditIdeaFragment_MembersInjector(
        viewModelProvider, whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(EditIdeaFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    // If the view model provider throws, this line is never reached and the formatter field stays
    // unset.
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
