/*
 * Produces the person-API Retrofit.Builder through the module's
 * providePersonRetrofitAdapterBuilder, feeding it the person OkHttpClient and the person Gson
 * pulled from their providers. Nothing is built until get() runs; construction and create only
 * keep references.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ApiModule_ProvidePersonRetrofitAdapterBuilderFactory implements Factory<Retrofit.Builder> {
  private final ApiModule module;

  private final Provider<OkHttpClient> providePersonOkHttpClientProvider;

  private final Provider<Gson> providePersonGsonProvider;

  /**
   * With assertions off, these asserts check nothing, and a null argument shows up only when get()
   * dereferences it.
   */
  public ApiModule_ProvidePersonRetrofitAdapterBuilderFactory(ApiModule module, Provider<OkHttpClient> providePersonOkHttpClientProvider, Provider<Gson> providePersonGsonProvider) {
    assert module != null;
    this.module = module;
    assert providePersonOkHttpClientProvider != null;
    this.providePersonOkHttpClientProvider = providePersonOkHttpClientProvider;
    assert providePersonGsonProvider != null;
    this.providePersonGsonProvider = providePersonGsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Fetches the client, then the Gson, on every call and keeps neither. A null builder from the
    // module throws a NullPointerException.
    return Preconditions.checkNotNull(
        module.providePersonRetrofitAdapterBuilder(providePersonOkHttpClientProvider.get(), providePersonGsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(ApiModule module, Provider<OkHttpClient> providePersonOkHttpClientProvider, Provider<Gson> providePersonGsonProvider) {
    return new ApiModule_ProvidePersonRetrofitAdapterBuilderFactory(module, providePersonOkHttpClientProvider, providePersonGsonProvider);
  }
}
