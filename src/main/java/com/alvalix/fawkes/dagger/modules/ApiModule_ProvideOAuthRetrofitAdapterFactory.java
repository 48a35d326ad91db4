/*
 * Supplies the Retrofit adapter that ApiModule.provideOAuthRetrofitAdapter builds from the OAuth
 * OkHttpClient and the Gson of provideGsonProvider. Through that client it carries the
 * auth-headers and logging interceptors.
 */
package com.alvalix.fawkes.dagger.modules;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ApiModule_ProvideOAuthRetrofitAdapterFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> provideOAuthOkHttpClientProvider;

  private final Provider<Gson> provideGsonProvider;

  public ApiModule_ProvideOAuthRetrofitAdapterFactory(ApiModule module, Provider<OkHttpClient> provideOAuthOkHttpClientProvider, Provider<Gson> provideGsonProvider) {
    assert module != null;
    this.module = module;
    assert provideOAuthOkHttpClientProvider != null;
    this.provideOAuthOkHttpClientProvider = provideOAuthOkHttpClientProvider;
    assert provideGsonProvider != null;
    this.provideGsonProvider = provideGsonProvider;
  }

  @Override
  public Retrofit get() {
    // The client is resolved before the Gson, in the module's order. A null adapter throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideOAuthRetrofitAdapter(provideOAuthOkHttpClientProvider.get(), provideGsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(ApiModule module, Provider<OkHttpClient> provideOAuthOkHttpClientProvider, Provider<Gson> provideGsonProvider) {
    return new ApiModule_ProvideOAuthRetrofitAdapterFactory(module, provideOAuthOkHttpClientProvider, provideGsonProvider);
  }
}
