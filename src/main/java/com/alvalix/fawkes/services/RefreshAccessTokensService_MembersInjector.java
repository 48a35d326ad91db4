/*
 * Fills the four dependency fields of a RefreshAccessTokensService through Dagger's
 * MembersInjector contract. The constructor or create stores one Provider per field without
 * resolving any of them. injectMembers then takes an already constructed service, calls each
 * provider once and assigns the result to the matching field. Because only fields are set, the
 * service cannot use these dependencies inside its own constructor.
 */
package com.alvalix.fawkes.services;

import com.alvalix.fawkes.api.oauth.OAuthApi;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.UserSessionManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefreshAccessTokensService_MembersInjector implements MembersInjector<RefreshAccessTokensService> {
  private final Provider<UserSessionManager> userSessionManagerProvider;
  private final Provider<OAuthApi> oauthApiProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  public RefreshAccessTokensService_MembersInjector(
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<OAuthApi> oauthApiProvider,
      Provider<Gson> gsonProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    // Null checks here depend on assertions being enabled. With them off, a null provider is kept
    // and only surfaces as a NullPointerException when injectMembers calls it.
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert oauthApiProvider != null;
    this.oauthApiProvider = oauthApiProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  public static MembersInjector<RefreshAccessTokensService> create(
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<OAuthApi> oauthApiProvider,
      Provider<Gson> gsonProvider,
      Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new RefreshAccessTokensService_MembersInjector(
        userSessionManagerProvider, oauthApiProvider, gsonProvider, connectivityNinjaProvider);
  }

  @Override
  public void injectMembers(RefreshAccessTokensService instance) {
    // The null target is rejected before any provider is called, so no dependency is created for
    // nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets one get() result, in this order. A throwing provider leaves earlier fields
    // set and later ones untouched. Repeat injections replace all four fields.
    instance.userSessionManager = userSessionManagerProvider.get();
    instance.oauthApi = oauthApiProvider.get();
    instance.gson = gsonProvider.get();
    instance.connectivityNinja = connectivityNinjaProvider.get();
  }
}
