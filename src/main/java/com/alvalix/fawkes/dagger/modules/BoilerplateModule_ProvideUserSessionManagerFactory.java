/*
 * Supplies a UserSessionManager built by BoilerplateModule.provideUserSessionManager from two
 * RealmManager instances and an OAuthApi. Both RealmManager providers share one type, so nothing
 * in the signatures stops them from being swapped, and only their position tells them apart. On
 * each get() all three providers are queried in field order and the result is null-checked.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.oauth.OAuthApi;
import com.alvalix.fawkes.core.RealmManager;
import com.alvalix.fawkes.core.UserSessionManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BoilerplateModule_ProvideUserSessionManagerFactory implements Factory<UserSessionManager> {
  private final BoilerplateModule module;

  /**
   * Supplies the first RealmManager argument. Its type matches the provider below, so take care
   * not to confuse the two.
   */
  private final Provider<RealmManager> provideRealmManagerProvider;

  /**
   * Supplies the second RealmManager argument; only its position distinguishes it from the one
   * above.
   */
  private final Provider<RealmManager> provideCachedRealmManagerProvider;

  private final Provider<OAuthApi> provideOAuthAPIProvider;

  public BoilerplateModule_ProvideUserSessionManagerFactory(BoilerplateModule module, Provider<RealmManager> provideRealmManagerProvider, Provider<RealmManager> provideCachedRealmManagerProvider, Provider<OAuthApi> provideOAuthAPIProvider) {
    assert module != null;
    this.module = module;
    assert provideRealmManagerProvider != null;
    this.provideRealmManagerProvider = provideRealmManagerProvider;
    assert provideCachedRealmManagerProvider != null;
    this.provideCachedRealmManagerProvider = provideCachedRealmManagerProvider;
    assert provideOAuthAPIProvider != null;
    this.provideOAuthAPIProvider = provideOAuthAPIProvider;
  }

  @Override
  public UserSessionManager get() {
    return Preconditions.checkNotNull(
        module.provideUserSessionManager(provideRealmManagerProvider.get(), provideCachedRealmManagerProvider.get(), provideOAuthAPIProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserSessionManager> create(BoilerplateModule module, Provider<RealmManager> provideRealmManagerProvider, Provider<RealmManager> provideCachedRealmManagerProvider, Provider<OAuthApi> provideOAuthAPIProvider) {
    return new BoilerplateModule_ProvideUserSessionManagerFactory(module, provideRealmManagerProvider, provideCachedRealmManagerProvider, provideOAuthAPIProvider);
  }
}
