/*
 * Supplies the io.swagger.client EventApi by handing a Retrofit.Builder from
 * retrofitBuilderProvider to ApiModule.provideEventApi. The module gets a builder rather than a
 * finished Retrofit, and each get() repeats both the provider lookup and the module call.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.swagger.client.api.EventApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideEventApiFactory implements Factory<EventApi> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * Nulls are rejected only by asserts, which are skipped unless assertions are enabled at
   * runtime.
   */
  public ApiModule_ProvideEventApiFactory(
      ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    assert module != null;
    this.module = module;
    assert retrofitBuilderProvider != null;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public EventApi get() {
    // The builder is fetched first, then passed in; a null result from provideEventApi throws here
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideEventApi(retrofitBuilderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventApi> create(
      ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ApiModule_ProvideEventApiFactory(module, retrofitBuilderProvider);
  }
}
