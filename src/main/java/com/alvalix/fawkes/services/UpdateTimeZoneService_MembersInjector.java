/*
 * Injects four dependencies into the fields of an existing UpdateTimeZoneService, following
 * Dagger's MembersInjector contract. Construction, directly or via create, only records the
 * providers. Each injectMembers call resolves them one at a time, in a fixed order, and assigns
 * the values to the service's fields. The service must be created elsewhere before this runs, and
 * its fields are empty until then.
 */
package com.alvalix.fawkes.services;

import com.alvalix.fawkes.api.timezone.TimezoneApi;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTimeZoneService_MembersInjector
    implements MembersInjector<UpdateTimeZoneService> {
  private final Provider<UserSessionManager> userSessionManagerProvider;
  private final Provider<ConnectivityNinja> connectivityNinjaProvider;
  private final Provider<TimezoneApi> timezoneApiProvider;
  private final Provider<Gson> gsonProvider;

  public UpdateTimeZoneService_MembersInjector(
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider,
      Provider<TimezoneApi> timezoneApiProvider,
      Provider<Gson> gsonProvider) {
    // Java asserts are skipped unless enabled at runtime, so a null provider may pass through
    // here. It then fails only when injectMembers calls its get().
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
    assert timezoneApiProvider != null;
    this.timezoneApiProvider = timezoneApiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<UpdateTimeZoneService> create(
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider,
      Provider<TimezoneApi> timezoneApiProvider,
      Provider<Gson> gsonProvider) {
    return new UpdateTimeZoneService_MembersInjector(
        userSessionManagerProvider, connectivityNinjaProvider, timezoneApiProvider, gsonProvider);
  }

  @Override
  public void injectMembers(UpdateTimeZoneService instance) {
    // This guard fires before any provider runs, so a null target costs no dependency lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // One get() per field, applied in this sequence. If a provider throws, the fields already
    // assigned keep their new values and the rest stay as they were. Calling this twice on one
    // service reassigns all four.
    instance.userSessionManager = userSessionManagerProvider.get();
    instance.connectivityNinja = connectivityNinjaProvider.get();
    instance.timezoneApi = timezoneApiProvider.get();
    instance.gson = gsonProvider.get();
  }
}
