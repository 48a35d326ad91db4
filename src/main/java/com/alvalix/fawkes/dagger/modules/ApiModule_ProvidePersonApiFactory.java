/*
 * Supplies the io.swagger.client PersonApi by passing a Retrofit.Builder from
 * retrofitBuilderProvider to ApiModule.providePersonApi. It follows the same pattern as the
 * EventApi factory: a builder goes in, and every get() fetches a new value from the provider and
 * calls the module method again.
 */
package com.alvalix.fawkes.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.swagger.client.api.PersonApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidePersonApiFactory implements Factory<PersonApi> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * Both checks are asserts and run only when the JVM has assertions enabled.
   */
  public ApiModule_ProvidePersonApiFactory(
      ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    assert module != null;
    this.module = module;
    assert retrofitBuilderProvider != null;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public PersonApi get() {
    // The provider is queried before the module method, and a null result is turned into an
    // exception with the message below.
    return Preconditions.checkNotNull(
        module.providePersonApi(retrofitBuilderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersonApi> create(
      ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ApiModule_ProvidePersonApiFactory(module, retrofitBuilderProvider);
  }
}
