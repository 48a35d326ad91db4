/*
 * Supplies ChatAPI instances by passing a Retrofit.Builder, not a built Retrofit, from
 * retrofitBuilderProvider into ApiModule.provideChatAPI. No result is stored, so each get()
 * fetches a builder and calls the module method afresh.
 */
package com.alvalix.fawkes.dagger.modules;

import com.alvalix.fawkes.api.chat.ChatAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideChatAPIFactory implements Factory<ChatAPI> {
  private final ApiModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * Both null checks are asserts, so they run only when the JVM has assertions enabled; without
   * them, null arguments are accepted here.
   */
  public ApiModule_ProvideChatAPIFactory(
      ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    assert module != null;
    this.module = module;
    assert retrofitBuilderProvider != null;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public ChatAPI get() {
    // The provider is called before the module method, so an exception from the provider means
    // provideChatAPI never runs.
    return Preconditions.checkNotNull(
        module.provideChatAPI(retrofitBuilderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChatAPI> create(
      ApiModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new ApiModule_ProvideChatAPIFactory(module, retrofitBuilderProvider);
  }
}
