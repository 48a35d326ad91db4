/*
 * Supplies the Retrofit adapter that ApiModule.provideAuthRetrofitAdapter builds from two inputs:
 * the OkHttpClient of provideAuthOkHttpClientProvider and the Gson of provideGsonProvider. Through
 * that client it depends on the auth client factory's interceptors.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ApiModule_ProvideAuthRetrofitAdapterFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> provideAuthOkHttpClientProvider;

  private final Provider<Gson> provideGsonProvider;

  public ApiModule_ProvideAuthRetrofitAdapterFactory(ApiModule module, Provider<OkHttpClient> provideAuthOkHttpClientProvider, Provider<Gson> provideGsonProvider) {
    assert module != null;
    this.module = module;
    assert provideAuthOkHttpClientProvider != null;
    this.provideAuthOkHttpClientProvider = provideAuthOkHttpClientProvider;
    assert provideGsonProvider != null;
    this.provideGsonProvider = provideGsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client is resolved before the Gson, matching the module's parameter order. A null
    // adapter throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideAuthRetrofitAdapter(provideAuthOkHttpClientProvider.get(), provideGsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module, Provider<OkHttpClient> provideAuthOkHttpClientProvider, Provider<Gson> provideGsonProvider) {
    return new ApiModule_ProvideAuthRetrofitAdapterFactory(module, provideAuthOkHttpClientProvider, provideGsonProvider);
  }
}
