/*
 * Returns a Retrofit.Builder, not a built Retrofit, so whoever injects it still has to call
 * build(). The builder comes from ApiModule.provideChatRetrofitAdapterBuilder, which takes the
 * chat OkHttpClient and the chat Gson.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ApiModule_ProvideChatRetrofitAdapterBuilderFactory implements Factory<Retrofit.Builder> {
  private final ApiModule module;

  private final Provider<OkHttpClient> provideChatOkHttpClientProvider;

  private final Provider<Gson> provideChatGsonProvider;

  public ApiModule_ProvideChatRetrofitAdapterBuilderFactory(ApiModule module, Provider<OkHttpClient> provideChatOkHttpClientProvider, Provider<Gson> provideChatGsonProvider) {
    assert module != null;
    this.module = module;
    assert provideChatOkHttpClientProvider != null;
    this.provideChatOkHttpClientProvider = provideChatOkHttpClientProvider;
    assert provideChatGsonProvider != null;
    this.provideChatGsonProvider = provideChatGsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // The client is resolved before the Gson, in the module's parameter order. The module method
    // runs again on each get(), and a null builder throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideChatRetrofitAdapterBuilder(provideChatOkHttpClientProvider.get(), provideChatGsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(ApiModule module, Provider<OkHttpClient> provideChatOkHttpClientProvider, Provider<Gson> provideChatGsonProvider) {
    return new ApiModule_ProvideChatRetrofitAdapterBuilderFactory(module, provideChatOkHttpClientProvider, provideChatGsonProvider);
  }
}
