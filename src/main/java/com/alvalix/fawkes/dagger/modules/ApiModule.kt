/*
 * Builds the Retrofit service interfaces the app injects through Dagger: one per backend, each
 * with its own OkHttp client, interceptor chain and Gson converter. Some backends are split into a
 * chain of providers (logging interceptor, client, Gson, Retrofit or Retrofit.Builder, then the
 * service), linked by @Named qualifiers. The rest assemble everything inside a single provider.
 * Interceptors named jwt_interceptor, logging_interceptor, headers_interceptor and
 * unsplash_interceptor are injected by name and may be shared by several clients, while
 * auth_headers_interceptor is built here. Every base URL passes through baseUrl, which swaps in a
 * local server address when the fawkes.api.url system property is set.
 */
package com.alvalix.fawkes.dagger.modules

import com.alvalix.fawkes.api.auth.AuthApi
import com.alvalix.fawkes.api.calendar.CalendarApi
import com.alvalix.fawkes.api.chat.ChatAPI
import com.alvalix.fawkes.api.elasticsearch.ElasticSearchAPI
import com.alvalix.fawkes.api.graph.GraphApi
import com.alvalix.fawkes.api.images.BingPhotoAPI
import com.alvalix.fawkes.api.images.GooglePlacesPhotoAPI
import com.alvalix.fawkes.api.maitre.models.MaitreAPI
import com.alvalix.fawkes.api.oauth.OAuthApi
import com.alvalix.fawkes.api.stream.StreamApi
import com.alvalix.fawkes.api.stream.models.RealmString
import com.alvalix.fawkes.api.timezone.TimezoneApi
import com.alvalix.fawkes.api.unsplash.UnsplashAPI
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.utils.RealmListRealmStringTypeAdapter
import com.alvalix.fawkes.utils.UTCDateTypeAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation

import dagger.Module
import dagger.Provides

import io.realm.RealmList
import io.swagger.client.api.EventApi
import io.swagger.client.api.NotificationApi
import io.swagger.client.api.PersonApi

import java.util.Date
import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

@Module
class ApiModule {

    /**
     * AUTH
     */

    @Singleton
    @Provides
    @Named("auth_http_client")
    fun provideAuthOkHttpClient(
            @Named("auth_headers_interceptor") authHeadersInterceptor: Interceptor,
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor,
            @Named("logging_interceptor") loggingInterceptor: Interceptor): OkHttpClient {
        // Application interceptors run in the order added. The client headers are set first,
        // jwt_interceptor then receives the request carrying them, and the logging interceptor,
        // added last, sees whatever both earlier ones changed.
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(authHeadersInterceptor)
        builder.interceptors().add(jwTokenInterceptor)
        builder.interceptors().add(loggingInterceptor)
        // Both timeouts are in seconds, and every client built in this module uses these same two
        // Constants values.
        builder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        return builder.build()
    }


    /**
     * This adapter uses the unqualified Gson binding rather than one of the named Gson instances
     * below, so its date handling depends on how that binding is configured.
     */
    @Singleton
    @Provides
    @Named("auth_retrofit_adapter")
    fun provideAuthRetrofitAdapter(@Named("auth_http_client") client: OkHttpClient,
                                   gson: Gson): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl("https://auth.prod.sample-app.example/v1/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }

    /**
     * Singleton, so every AuthApi consumer shares one proxy and, through it, one client and
     * interceptor chain.
     */
    @Singleton
    @Provides
    fun provideAuthAPI(@Named("auth_retrofit_adapter") retrofit: Retrofit): AuthApi {
        // Retrofit.create returns a proxy implementing AuthApi, and each interface method is
        // carried out through this adapter's client and converter.
        return retrofit.create(AuthApi::class.java)
    }

    @Singleton
    @Provides
    @Named("auth_headers_interceptor")
    fun provideAuthHeadersInterceptor(): Interceptor {
        // Adds the client type and client version headers to any request that lacks them. A
        // request that already carries either header keeps its own value for it.
        return Interceptor { chain ->
            var request = chain.request()

            // addHeader appends rather than replaces, so checking for null first keeps a second
            // pass through this interceptor from duplicating the header.
            if (request.header(Constants.HEADER_CLIENT_TYPE) == null) {
                var newRequest = request.newBuilder()
                        .addHeader(Constants.HEADER_CLIENT_TYPE, Constants.HEADER_CLIENT_TYPE_VALUE)
                // Requests are immutable, so a modified copy is built and reassigned; the version
                // check below then tests this copy, not the original.
                request = OkHttp3Instrumentation.build(newRequest)
                // Logs the headers only when the client type was missing, and the version header
                // added below is not yet part of this output.
                Timber.d(request.headers().toString())
            }


            if (request.header(Constants.HEADER_CLIENT_VERSION) == null) {
                var newRequest = request.newBuilder()
                        .addHeader(Constants.HEADER_CLIENT_VERSION, Constants.HEADER_CLIENT_VERSION_VALUE)
                request = OkHttp3Instrumentation.build(newRequest)
            }
            // Forwards whichever request is current: the original when both headers were present,
            // otherwise the last rebuilt copy.
            chain.proceed(request)
        }
    }

    /**
     * OAUTH
     */

    @Singleton
    @Provides
    @Named("oauth_http_client")
    fun provideOAuthOkHttpClient(
            @Named("auth_headers_interceptor") authHeadersInterceptor: Interceptor,
            @Named("logging_interceptor") loggingInterceptor: Interceptor): OkHttpClient {
        // Same chain as the auth client minus jwt_interceptor, so OAuth calls carry the client
        // headers but nothing that interceptor would add.
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(authHeadersInterceptor)
        builder.interceptors().add(loggingInterceptor)
        builder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        return builder.build()
    }


    /**
     * Same base URL as the auth adapter but bound to the OAuth client, so the two services differ
     * only in their interceptor chain.
     */
    @Singleton
    @Provides
    @Named("oauth_retrofit_adapter")
    fun provideOAuthRetrofitAdapter(@Named("oauth_http_client") client: OkHttpClient,
                                   gson: Gson): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl("https://auth.prod.sample-app.example/v1/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }

    @Singleton
    @Provides
    fun provideOAuthAPI(@Named("oauth_retrofit_adapter") retrofit: Retrofit): OAuthApi {
        return retrofit.create(OAuthApi::class.java)
    }


    /**
     * EVENT
     */

    @Provides
    @Named("event_logging_interceptor")
    fun provideEventLoggingInterceptor(): Interceptor {
        // Level BODY logs headers and full request and response bodies.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }

    @Singleton
    @Provides
    @Named("event_ok_http_client")
    fun provideEventOkHttpClient(
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor,
            @Named("event_logging_interceptor") loggingInterceptor: Interceptor): OkHttpClient {
        // jwt_interceptor runs before the body logger, so logged requests show what it added. No
        // client type or version headers are attached on this client.
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(jwTokenInterceptor)
        builder.interceptors().add(loggingInterceptor)
        builder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        return builder.build()
    }

    @Singleton
    @Provides
    @Named("event_gson")
    fun provideEventGson(): Gson {
        // Dates go through UTCDateTypeAdapter. serializeNulls makes a field holding null appear as
        // "field": null in the JSON instead of being left out.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, UTCDateTypeAdapter())
                .serializeNulls()
        return gsonBuilder.create()
    }

    @Singleton
    @Provides
    @Named("event_retrofit_adapter_builder")
    fun provideEventRetrofitAdapterBuilder(@Named("event_ok_http_client") client: OkHttpClient,
                                           @Named("event_gson") gson: Gson): Retrofit.Builder {
        // Returned unbuilt, and provideEventApi calls build. Because the builder is a singleton,
        // any setting another consumer adds to it is seen by every later build.
        return Retrofit.Builder()
                .baseUrl(baseUrl(" https://core.prod.sample-app.example/api/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
    }

    @Singleton
    @Provides
    fun provideEventApi(@Named("event_retrofit_adapter_builder") builder: Retrofit.Builder): EventApi {
        // Builds a fresh Retrofit from the shared builder each time this runs; as a singleton
        // provider that happens once per component.
        return builder.build().create(EventApi::class.java)
    }


    /**
     * Notification
     */

    @Singleton
    @Provides
    fun provideNotificationAPI(
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor,
            @Named("headers_interceptor") headersInterceptor: Interceptor
    ): NotificationApi {
        // This logger is created inside the provider rather than injected, so it belongs to the
        // notification client alone.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        // The logger is first in the chain. It records each request before jwt_interceptor and
        // headers_interceptor change it, and each response after they have handled it.
        httpClientBuilder.interceptors().add(loggingInterceptor)
        httpClientBuilder.interceptors().add(jwTokenInterceptor)
        httpClientBuilder.interceptors().add(headersInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        // A plain Gson() is used, so Dates and other types get Gson defaults rather than
        // UTCDateTypeAdapter.
        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://pigeon.prod.sample-app.example/v1/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(NotificationApi::class.java)
    }

    /**
     * Person
     */

    @Provides
    @Named("person_logging_interceptor")
    fun providePersonLoggingInterceptor(): Interceptor {
        // Same settings as the event logger but a separate binding, so either chain can be changed
        // without affecting the other.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }

    @Singleton
    @Provides
    @Named("person_ok_http_client")
    fun providePersonOkHttpClient(
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor,
            @Named("person_logging_interceptor") loggingInterceptor: Interceptor): OkHttpClient {
        // JWT first, then body logging, the same order as on the event client.
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(jwTokenInterceptor)
        builder.interceptors().add(loggingInterceptor)
        builder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        return builder.build()
    }

    @Singleton
    @Provides
    @Named("person_gson")
    fun providePersonGson(): Gson {
        // Unlike event_gson, null fields are omitted from serialized output; only Date handling is
        // customized.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, UTCDateTypeAdapter())
        return gsonBuilder.create()
    }

    @Singleton
    @Provides
    @Named("person_retrofit_adapter_builder")
    fun providePersonRetrofitAdapterBuilder(@Named("person_ok_http_client") client: OkHttpClient,
                                            @Named("person_gson") gson: Gson): Retrofit.Builder {
        // Same base URL literal as the event builder, so event and person calls reach one host
        // through two separately configured clients.
        return Retrofit.Builder()
                .baseUrl(baseUrl(" https://core.prod.sample-app.example/api/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
    }

    @Singleton
    @Provides
    fun providePersonApi(@Named("person_retrofit_adapter_builder") builder: Retrofit.Builder): PersonApi {
        // Builds the shared builder into a Retrofit and creates the PersonApi proxy from it.
        return builder.build().create(PersonApi::class.java)
    }


    /**
     * Chat
     */

    @Provides
    @Named("chat_logging_interceptor")
    fun provideChatLoggingInterceptor(): Interceptor {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }

    @Singleton
    @Provides
    @Named("chat_ok_http_client")
    fun provideChatOkHttpClient(@Named("chat_logging_interceptor") loggingInterceptor: Interceptor): OkHttpClient {
        // The chat client gets no JWT or header interceptors; only body logging and the shared
        // timeouts are applied.
        val builder = OkHttpClient.Builder()
        builder.interceptors().add(loggingInterceptor)
        builder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        return builder.build()
    }

    @Singleton
    @Provides
    @Named("chat_gson")
    fun provideChatGson(): Gson {
        // Configured like person_gson but a separate instance, so the two can diverge.
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(Date::class.java, UTCDateTypeAdapter())
        return gsonBuilder.create()
    }

    @Singleton
    @Provides
    @Named("chat_retrofit_adapter_builder")
    fun provideChatRetrofitAdapterBuilder(@Named("chat_ok_http_client") client: OkHttpClient,
                                          @Named("chat_gson") gson: Gson): Retrofit.Builder {
        // Returned unbuilt like the event and person builders, and provideChatAPI performs the
        // build.
        return Retrofit.Builder()
                .baseUrl(baseUrl("https://chat.prod.sample-app.example/"))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
    }

    @Singleton
    @Provides
    fun provideChatAPI(@Named("chat_retrofit_adapter_builder") builder: Retrofit.Builder): ChatAPI {
        // Builds the chat builder into a Retrofit and creates the ChatAPI proxy from it.
        return builder.build().create(ChatAPI::class.java)
    }


    @Provides
    @Singleton
    fun provideUnsplashAPI(
            @Named("unsplash_interceptor") unsplashClientIdInterceptor: Interceptor
    ): UnsplashAPI {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.interceptors().add(loggingInterceptor)
        // unsplash_interceptor is added after the logger, so logged requests do not show anything
        // it adds or changes.
        httpClientBuilder.interceptors().add(unsplashClientIdInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        // This literal has no path. With no local URL it is returned as is; the local rewrite in
        // baseUrl substitutes "/" for the empty path, so the result still ends with a slash as
        // Retrofit expects.
        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://api.unsplash.com"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(UnsplashAPI::class.java)
    }


    @Provides
    @Singleton
    fun provideBingSearchAPI(): BingPhotoAPI {
        // Takes no injected interceptors: the client built here only logs bodies and applies the
        // shared timeouts.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.interceptors().add(loggingInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://api.cognitive.microsoft.com/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(BingPhotoAPI::class.java)
    }


    @Provides
    @Singleton
    fun provideGooglePlacesDetails(): GooglePlacesPhotoAPI {
        // Built the same way as the previous provider, with logging and timeouts only and a plain
        // Gson converter.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.interceptors().add(loggingInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://maps.googleapis.com/maps/api/place/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(GooglePlacesPhotoAPI::class.java)
    }

    /**
     * Elastic Search
     */
    @Provides
    @Singleton
    fun provideElasticSearchAPI(): ElasticSearchAPI {
        // No JWT or client headers are attached to search requests.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.interceptors().add(loggingInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://search.prod.sample-app.example/search/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(ElasticSearchAPI::class.java)
    }


    /**
     * Calendar
     */
    @Provides
    @Singleton
    fun provideCalendarApi(
            @Named("auth_headers_interceptor") authHeadersInterceptor: Interceptor,
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor
    ): CalendarApi {
        // addInterceptor appends to the same list that interceptors().add uses elsewhere. Order is
        // logging, then client headers, then JWT, so the logger records requests before those
        // headers are added.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.addInterceptor(loggingInterceptor)
        httpClientBuilder.addInterceptor(authHeadersInterceptor)
        httpClientBuilder.addInterceptor(jwTokenInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://calendar.prod.sample-app.example/v1/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(CalendarApi::class.java)
    }

    /**
     * GRAPH
     */
    @Provides
    @Singleton
    fun provideGraphApi(
            @Named("auth_headers_interceptor") authHeadersInterceptor: Interceptor,
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor
    ): GraphApi {
        // Same interceptor chain and plain converter as the calendar provider; only the base URL
        // and service type differ.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.addInterceptor(loggingInterceptor)
        httpClientBuilder.addInterceptor(authHeadersInterceptor)
        httpClientBuilder.addInterceptor(jwTokenInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://graph.prod.sample-app.example/v1/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(GraphApi::class.java)
    }

    /**
     * Maitre
     */
    @Provides
    @Singleton
    fun provideMaitreAPI(): MaitreAPI {
        // Logging and timeouts only: neither the client headers nor jwt_interceptor reach this
        // host.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.interceptors().add(loggingInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://maitreapp.co/api/v1/list/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(MaitreAPI::class.java)
    }


    /**
     * TIMEZone
     */

    @Provides
    @Singleton
    fun provideTimezoneApi(
            @Named("auth_headers_interceptor") authHeadersInterceptor: Interceptor,
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor
    ): TimezoneApi {
        // Same interceptor order as the calendar and graph providers, against its own base URL.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.addInterceptor(loggingInterceptor)
        httpClientBuilder.addInterceptor(authHeadersInterceptor)
        httpClientBuilder.addInterceptor(jwTokenInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://core2.prod.sample-app.example/v1/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
        return apiBuilder.build().create(TimezoneApi::class.java)
    }


    /**
     * STREAM
     */

    @Provides
    @Singleton
    fun provideStreamApi(
            @Named("auth_headers_interceptor") authHeadersInterceptor: Interceptor,
            @Named("jwt_interceptor") jwTokenInterceptor: Interceptor
    ): StreamApi {
        // Register Adapter for Realm type
        val token = object : TypeToken<RealmList<RealmString>>() {

        }.getType()

        // The anonymous TypeToken subclass keeps the full generic type RealmList<RealmString>, and
        // registerTypeAdapter matches that exact type. Only values declared as
        // RealmList<RealmString> go through RealmListRealmStringTypeAdapter; other types use Gson
        // defaults.
        val gson = GsonBuilder()
                .registerTypeAdapter(token, RealmListRealmStringTypeAdapter())
                .create()

        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.addInterceptor(loggingInterceptor)
        httpClientBuilder.addInterceptor(authHeadersInterceptor)
        httpClientBuilder.addInterceptor(jwTokenInterceptor)
        httpClientBuilder.readTimeout(Constants.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
        httpClientBuilder.connectTimeout(Constants.DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)

        // Among the single-provider backends, this is the only one that hands a customized Gson to
        // the converter instead of a plain Gson().
        val apiBuilder = Retrofit.Builder()
                .baseUrl(baseUrl("https://stream.prod.sample-app.example/v1/"))
                .client(httpClientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
        return apiBuilder.build().create(StreamApi::class.java)
    }

    /**
     * The literal base URL, or, when the system property [PROPERTY_API_URL] holds the URL of a
     * local stand-in server, that server's path for the literal's host and path.
     */
    private fun baseUrl(literal: String): String {
        val local = System.getProperty(PROPERTY_API_URL)?.trim()?.trimEnd('/')
        // Null, empty, and whitespace-only values, which trim to empty, fall back to the literal
        // unchanged.
        if (local.isNullOrEmpty()) return literal
        // The literal is trimmed before parsing because java.net.URI rejects a string with a
        // leading space.
        val uri = java.net.URI(literal.trim())
        return "$local/${uri.host}${uri.rawPath?.takeIf { it.isNotEmpty() } ?: "/"}"
    }

    companion object {
        /**
         * System property with the base URL (scheme://host:port) of the local stand-in servers,
         * for example "http://127.0.0.1:8088". Unset or blank means the real servers.
         */
        const val PROPERTY_API_URL = "fawkes.api.url"
    }
}
