/*
 * Fills four fields of a CaptureFragment: its view model, model mapper, coachmark manager and
 * when-item formatter. The values come from providers handed to the constructor or to create.
 * injectMembers rejects a null fragment, then assigns the fields in declaration order with one get
 * per provider per call.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.core.CoachmarkManager;
import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaptureFragment_MembersInjector implements MembersInjector<CaptureFragment> {
  private final Provider<CaptureViewModel> viewModelProvider;

  private final Provider<ConnectModelMapper> connectModelMapperProvider;

  private final Provider<CoachmarkManager> coachMarkManagerProvider;

  private final Provider<WhenItemFormatter> whenItemFormatterProvider;

  /**
   * Stores the providers in parameter order. The asserts reject null only when assertions are
   * enabled.
   */
  public CaptureFragment_MembersInjector(
      Provider<CaptureViewModel> viewModelProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider,
      Provider<CoachmarkManager> coachMarkManagerProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert connectModelMapperProvider != null;
    this.connectModelMapperProvider = connectModelMapperProvider;
    assert coachMarkManagerProvider != null;
    this.coachMarkManagerProvider = coachMarkManagerProvider;
    assert whenItemFormatterProvider != null;
    this.whenItemFormatterProvider = whenItemFormatterProvider;
  }

  /**
   * Static factory that simply wraps the constructor, so its parameter order must match it.
   */
  public static MembersInjector<CaptureFragment> create(
      Provider<CaptureViewModel> viewModelProvider,
      Provider<ConnectModelMapper> connectModelMapperProvider,
      Provider<CoachmarkManager> coachMarkManagerProvider,
      Provider<WhenItemFormatter> whenItemFormatterProvider) {
    return new CaptureFragment_MembersInjector(
        viewModelProvider,
        connectModelMapperProvider,
        coachMarkManagerProvider,
        whenItemFormatterProvider);
  }

  @Override
  public void injectMembers(CaptureFragment instance) {
    // A null fragment fails at once with a message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The view model is assigned first. If a later provider throws, the fragment keeps only the
    // fields set before it.
    instance.viewModel = viewModelProvider.get();
    instance.connectModelMapper = connectModelMapperProvider.get();
    instance.coachMarkManager = coachMarkManagerProvider.get();
    instance.whenItemFormatter = whenItemFormatterProvider.get();
  }
}
