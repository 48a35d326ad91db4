/*
 * Fills the injected fields of a MainActivity from six providers. The constructor or the static
 * create factory stores the providers once. injectMembers is then called with an activity, takes
 * one value from each provider in the order the fields are declared, and writes each value
 * straight into the activity's field. Those fields must therefore be reachable from this package.
 */
package com.alvalix.fawkes.activities;

import com.alvalix.fawkes.core.CoachmarkManager;
import com.alvalix.fawkes.core.LeanplumVariables;
import com.alvalix.fawkes.gcm.ConnectNotificationManager;
import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.viewmodels.toplevel.MainViewModel;
import com.google.gson.Gson;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<LeanplumVariables> leanplumVariablesProvider;

  private final Provider<PushChannelManager> pushChannelManagerProvider;

  private final Provider<MainViewModel> viewModelProvider;

  private final Provider<ConnectNotificationManager> connectNotificationManagerProvider;

  private final Provider<CoachmarkManager> coachMarkManagerProvider;

  /**
   * Each assert checks only when assertions are enabled. Otherwise a null provider is stored
   * without complaint and fails with a NullPointerException at its get call inside injectMembers.
   */
  public MainActivity_MembersInjector(Provider<Gson> gsonProvider, Provider<LeanplumVariables> leanplumVariablesProvider, Provider<PushChannelManager> pushChannelManagerProvider, Provider<MainViewModel> viewModelProvider, Provider<ConnectNotificationManager> connectNotificationManagerProvider, Provider<CoachmarkManager> coachMarkManagerProvider) {
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert leanplumVariablesProvider != null;
    this.leanplumVariablesProvider = leanplumVariablesProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert connectNotificationManagerProvider != null;
    this.connectNotificationManagerProvider = connectNotificationManagerProvider;
    assert coachMarkManagerProvider != null;
    this.coachMarkManagerProvider = coachMarkManagerProvider;
  }

  /**
   * Takes the arguments in the same order as the constructor. Every parameter has a distinct type,
   * so a swapped argument fails to compile.
   */
  public static MembersInjector<MainActivity> create(Provider<Gson> gsonProvider, Provider<LeanplumVariables> leanplumVariablesProvider, Provider<PushChannelManager> pushChannelManagerProvider, Provider<MainViewModel> viewModelProvider, Provider<ConnectNotificationManager> connectNotificationManagerProvider, Provider<CoachmarkManager> coachMarkManagerProvider) {
    return new MainActivity_MembersInjector(gsonProvider, leanplumVariablesProvider, pushChannelManagerProvider, viewModelProvider, connectNotificationManagerProvider, coachMarkManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null activity is rejected before any provider is touched, so no get call runs for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get is called once per injection, so whether two activities share an instance depends
    // on how each provider was bound. If a get throws, the fields assigned above it stay set and
    // those below keep their earlier values.
    instance.gson = gsonProvider.get();
    instance.leanplumVariables = leanplumVariablesProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
    instance.viewModel = viewModelProvider.get();
    instance.connectNotificationManager = connectNotificationManagerProvider.get();
    instance.coachMarkManager = coachMarkManagerProvider.get();
  }
}
