/*
 * Returns a Retrofit.Builder made by ApiModule.provideEventRetrofitAdapterBuilder from the event
 * OkHttpClient and the event Gson. Callers get a builder, not an adapter, and must finish it
 * themselves.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ApiModule_ProvideEventRetrofitAdapterBuilderFactory implements Factory<Retrofit.Builder> {
  private final ApiModule module;

  private final Provider<OkHttpClient> provideEventOkHttpClientProvider;

  private final Provider<Gson> provideEventGsonProvider;

  public ApiModule_ProvideEventRetrofitAdapterBuilderFactory(ApiModule module, Provider<OkHttpClient> provideEventOkHttpClientProvider, Provider<Gson> provideEventGsonProvider) {
    assert module != null;
    this.module = module;
    assert provideEventOkHttpClientProvider != null;
    this.provideEventOkHttpClientProvider = provideEventOkHttpClientProvider;
    assert provideEventGsonProvider != null;
    this.provideEventGsonProvider = provideEventGsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // The OkHttpClient is resolved first, then the Gson, matching the module method. Each call
    // builds again, and a null builder throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideEventRetrofitAdapterBuilder(provideEventOkHttpClientProvider.get(), provideEventGsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(ApiModule module, Provider<OkHttpClient> provideEventOkHttpClientProvider, Provider<Gson> provideEventGsonProvider) {
    return new ApiModule_ProvideEventRetrofitAdapterBuilderFactory(module, provideEventOkHttpClientProvider, provideEventGsonProvider);
  }
}
