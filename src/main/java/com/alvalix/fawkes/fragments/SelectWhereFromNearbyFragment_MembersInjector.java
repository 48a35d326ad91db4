/*
 * Fills a SelectWhereFromNearbyFragment's view model and core location manager fields from two
 * Providers, for Dagger's member injection. Both providers are stored at construction. On each
 * call, injectMembers reads them in order: the view model first, then the location manager.
 */
package com.alvalix.fawkes.fragments;

import com.alvalix.fawkes.core.CoreLocationManager;
import com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SelectWhereFromNearbyFragment_MembersInjector implements MembersInjector<SelectWhereFromNearbyFragment> {
  private final Provider<SelectWhereFromNearbyViewModel> viewModelProvider;

  private final Provider<CoreLocationManager> coreLocationManagerProvider;

  public SelectWhereFromNearbyFragment_MembersInjector(Provider<SelectWhereFromNearbyViewModel> viewModelProvider, Provider<CoreLocationManager> coreLocationManagerProvider) {
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    // Like the assert above, this check runs only when assertions are enabled.
    assert coreLocationManagerProvider != null;
    this.coreLocationManagerProvider = coreLocationManagerProvider;
  }

  public static MembersInjector<SelectWhereFromNearbyFragment> create(Provider<SelectWhereFromNearbyViewModel> viewModelProvider, Provider<CoreLocationManager> coreLocationManagerProvider) {
    return new SelectWhereFromNearbyFragment_MembersInjector(viewModelProvider, coreLocationManagerProvider);
  }

  @Override
  public void injectMembers(SelectWhereFromNearbyFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    // If the view model's get() throws, this line is not reached, and the fragment keeps whatever
    // location manager it held.
    instance.coreLocationManager = coreLocationManagerProvider.get();
  }
}
