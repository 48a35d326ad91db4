/*
 * Supplies AuthApi instances to a Dagger graph by handing a Retrofit taken from retrofitProvider
 * to ApiModule.provideAuthAPI. The factory stores no instance, so every get() asks the provider
 * for a Retrofit and calls the module method again.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.auth.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideAuthAPIFactory implements Factory<AuthApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideAuthAPIFactory(ApiModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    // If the module method returns null, the call fails here with an exception carrying this
    // message, and the null never reaches the caller.
    return Preconditions.checkNotNull(
        module.provideAuthAPI(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthApi> create(ApiModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideAuthAPIFactory(module, retrofitProvider);
  }
}
