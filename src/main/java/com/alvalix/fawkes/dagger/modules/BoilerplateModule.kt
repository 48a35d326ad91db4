/*
 * Supplies the app's shared objects: the application Context, a main and a cache Realm each
 * wrapped in a RealmManager, the UserSessionManager built over both, the OkHttp interceptors and
 * Gson the API clients share, the mapping and data layers, Pusher, S3 and location services.
 * UserSessionManager holds the live session: the JWT interceptor reads its access token on each
 * request, and so do the local S3 credentials on each getCredentials call. The Pusher, credentials
 * and S3 providers each read servicesUri() when they are first built, so the system property must
 * be set before any of them is requested. Most bindings are @Singleton; the unscoped ones are
 * rebuilt for every injection.
 */
package com.alvalix.fawkes.dagger.modules

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager

import com.alvalix.fawkes.api.oauth.OAuthApi
import com.alvalix.fawkes.core.AndroidContactsImporter
import com.alvalix.fawkes.core.BlockedUsersManager
import com.alvalix.fawkes.core.ClientIdGenerator
import com.alvalix.fawkes.core.CoachmarkManager
import com.alvalix.fawkes.core.ConnectAWSCredentialsProvider
import com.alvalix.fawkes.core.ConnectModelMapper
import com.alvalix.fawkes.core.ConnectivityNinja
import com.alvalix.fawkes.core.Constants
import com.alvalix.fawkes.core.CoreLocationManager
import com.alvalix.fawkes.core.DataRepository
import com.alvalix.fawkes.core.DataSyncer
import com.alvalix.fawkes.core.DefaultDataRepository
import com.alvalix.fawkes.core.FusedLocationApiManager
import com.alvalix.fawkes.core.LocationServiceManager
import com.alvalix.fawkes.core.OfflineStore
import com.alvalix.fawkes.core.OnlineStore
import com.alvalix.fawkes.core.PlansCache
import com.alvalix.fawkes.core.RealTimeDataGateway
import com.alvalix.fawkes.core.RealmManager
import com.alvalix.fawkes.core.UserDirectory
import com.alvalix.fawkes.core.UserSessionManager
import com.alvalix.fawkes.gcm.ConnectNotificationManager
import com.alvalix.fawkes.gcm.PushChannelManager
import com.alvalix.fawkes.utils.CountryGuesser
import com.alvalix.fawkes.utils.DefaultCountryGuesser
import com.alvalix.fawkes.utils.ImageUploader
import com.alvalix.fawkes.utils.UTCDateTypeAdapter
import com.alvalix.fawkes.utils.WhenItemFormatter
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions

import dagger.Module
import dagger.Provides

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject

import java.net.URI
import java.util.Date

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

import org.modelmapper.ModelMapper

import timber.log.Timber

/**
 * Application-wide bindings: the app context, the two Realms, the session, the interceptors the
 * API clients share, the data layer and the platform services.
 *
 * Pusher and S3 go to their cloud services, unless the system property [PROPERTY_SERVICES_URL]
 * holds the base URL (scheme://host:port) of local stand-ins: Pusher then connects by plain web
 * socket to that host and port, and S3 uses that URL as its path-style endpoint.
 */
@Module
class BoilerplateModule(private val application: Application) {

    //-----------------------------------------
    // CONTEXT AND REALM
    //-----------------------------------------

    @Provides
    @Singleton
    fun provideAppContext(): Context = application

    /**
     * The main Realm: the session, messages, people and the app's own flags.
     */
    @Provides
    @Singleton
    fun provideRealm(context: Context): Realm {
        // Realm.init must run before any Realm is opened. Both Realm providers call it, so the app
        // works whichever Realm is requested first.
        Realm.init(context)
        // Opens the default configuration set up by init, which uses a different file from the
        // cache Realm's REALM_CACHE_NAME.
        return Realm.getDefaultInstance()
    }

    /**
     * The cache Realm: events and stream items, which can always be fetched again.
     */
    @Provides
    @Singleton
    @Named("realmCache")
    fun provideRealmCache(context: Context): Realm {
        Realm.init(context)
        // Because the configuration sets deleteRealmIfMigrationNeeded, a schema change wipes this
        // file instead of needing a migration. The main Realm has no such setting here.
        return Realm.getInstance(buildRealmCacheConfiguration())
    }

    /**
     * Unqualified, so it wraps the main Realm; anything asking for a plain RealmManager gets this
     * one.
     */
    @Provides
    @Singleton
    fun provideRealmManager(realm: Realm): RealmManager = RealmManager(realm)

    /**
     * The realmCache qualifier on both the result and the parameter keeps this binding apart from
     * the main one. Dropping it from the parameter would wrap the main Realm, and dropping it from
     * the result would give Dagger two bindings for the same key.
     */
    @Provides
    @Singleton
    @Named("realmCache")
    fun provideCachedRealmManager(@Named("realmCache") realm: Realm): RealmManager = RealmManager(realm)

    //-----------------------------------------
    // SESSION AND HTTP
    //-----------------------------------------

    @Provides
    @Singleton
    fun provideUserSessionManager(realmManager: RealmManager,
                                  @Named("realmCache") cachedRealmManager: RealmManager,
                                  oauthApi: OAuthApi): UserSessionManager =
            UserSessionManager(realmManager, cachedRealmManager, oauthApi)

    /**
     * Logs whole requests and responses through Timber.
     */
    @Provides
    @Named("logging_interceptor")
    fun provideLoggingInterceptor(): Interceptor {
        // Unscoped, so each injection point gets its own interceptor. Every log line goes to
        // Timber at debug level.
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> Timber.d(message) })
        // BODY is the fullest level: request and response lines, headers and whole bodies.
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }

    /**
     * Adds the signed-in user's access token to requests that carry no Authorization header; a
     * request made without a session goes out as it is.
     */
    @Provides
    @Singleton
    @Named("jwt_interceptor")
    fun provideJWTInterceptor(userSessionManager: UserSessionManager): Interceptor {
        // The token is read from userSessionManager inside the lambda. Each request therefore sees
        // the current session, not the one present when the client was built.
        return Interceptor { chain ->
            val request = chain.request()
            // A header that is already set wins, and the session is then not read at all. For
            // example, an Unsplash request given a Client-ID Authorization earlier in the chain
            // passes through unchanged.
            val accessToken = if (request.header(HEADER_AUTHORIZATION) == null) userSessionManager.accessToken else null
            if (accessToken == null) {
                chain.proceed(request)
            } else {
                // OkHttp requests are immutable, so a modified copy is built and passed on
                // instead.
                chain.proceed(request.newBuilder()
                        .header(HEADER_AUTHORIZATION, OnlineStore.authorizationHeaderValue(accessToken))
                        .build())
            }
        }
    }

    /**
     * The client type and version headers, added when a request lacks them.
     */
    @Provides
    @Singleton
    @Named("headers_interceptor")
    fun provideAuthHeadersInterceptor(): Interceptor {
        // Singleton, so every client that injects headers_interceptor shares this one instance.
        return Interceptor { chain ->
            val request = chain.request()
            // A new request is built even when both headers are already present. For example, a
            // request carrying only the client type leaves with that type unchanged and the
            // version added.
            val builder = request.newBuilder()
            if (request.header(Constants.HEADER_CLIENT_TYPE) == null) {
                builder.header(Constants.HEADER_CLIENT_TYPE, Constants.HEADER_CLIENT_TYPE_VALUE)
            }
            if (request.header(Constants.HEADER_CLIENT_VERSION) == null) {
                builder.header(Constants.HEADER_CLIENT_VERSION, Constants.HEADER_CLIENT_VERSION_VALUE)
            }
            chain.proceed(builder.build())
        }
    }

    /**
     * The API version header Unsplash asks for, and the app's client id when
     * [PROPERTY_UNSPLASH_CLIENT_ID] holds one (none is built in).
     */
    @Provides
    @Singleton
    @Named("unsplash_interceptor")
    fun provideUnsplashInterceptor(): Interceptor {
        // Accept-Version is always set to v1 through header(), which replaces any value the
        // request already had.
        return Interceptor { chain ->
            val builder = chain.request().newBuilder().header(HEADER_ACCEPT_VERSION, UNSPLASH_API_VERSION)
            // Read per request, so setting the property at run time takes effect on the next call.
            // The empty default means getProperty never returns null here.
            val clientId = System.getProperty(PROPERTY_UNSPLASH_CLIENT_ID, "")
            if (clientId.isNotEmpty()) {
                // This replaces any Authorization header, so a JWT interceptor later in the same
                // chain leaves the request alone. With no client id set, that interceptor would
                // add the user's token instead.
                builder.header(HEADER_AUTHORIZATION, "Client-ID $clientId")
            }
            chain.proceed(builder.build())
        }
    }

    /**
     * Skips the fields Realm's base class adds, so Realm models serialize as plain beans, and reads
     * and writes dates as UTC ISO 8601 strings.
     */
    @Provides
    fun provideGson(): Gson {
        // Unscoped, so each injection builds a new Gson with the same settings.
        return GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    // Matches only fields declared on RealmObject itself; fields that a model
                    // class declares are still written.
                    override fun shouldSkipField(f: FieldAttributes): Boolean =
                            f.declaringClass == RealmObject::class.java

                    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
                })
                .registerTypeAdapter(Date::class.java, UTCDateTypeAdapter())
                .create()
    }

    //-----------------------------------------
    // MAPPING
    //-----------------------------------------

    /**
     * Unnamed matches that fit several properties are skipped instead of failing the mapping.
     */
    @Provides
    @Singleton
    fun provideModelMapper(): ModelMapper {
        val modelMapper = ModelMapper()
        // The setting lives on this one singleton, which ConnectModelMapper receives, so it holds
        // for every mapping made through this instance.
        modelMapper.configuration.setAmbiguityIgnored(true)
        return modelMapper
    }

    /**
     * Binds the CountryGuesser interface to DefaultCountryGuesser, so changing the class here
     * changes what ConnectModelMapper gets.
     */
    @Provides
    @Singleton
    fun provideCountryGuesser(): CountryGuesser = DefaultCountryGuesser()

    @Provides
    @Singleton
    fun provideConnectModelMapper(modelMapper: ModelMapper,
                                  countryGuesser: CountryGuesser,
                                  context: Context): ConnectModelMapper =
            ConnectModelMapper(modelMapper, countryGuesser, context)

    @Provides
    @Singleton
    fun provideWhenItemFormatter(connectModelMapper: ConnectModelMapper): WhenItemFormatter =
            WhenItemFormatter(connectModelMapper)

    //-----------------------------------------
    // DATA
    //-----------------------------------------

    @Provides
    @Singleton
    fun providePlansCache(context: Context,
                          onlineStore: OnlineStore,
                          offlineStore: OfflineStore,
                          connectModelMapper: ConnectModelMapper): PlansCache =
            PlansCache(context, onlineStore, offlineStore, connectModelMapper)

    @Provides
    @Singleton
    fun provideBlockedUsersManager(onlineStore: OnlineStore): BlockedUsersManager = BlockedUsersManager(onlineStore)

    /**
     * Binds the DataRepository interface to DefaultDataRepository. The named arguments tie each
     * dependency to its constructor parameter regardless of the order they are listed in;
     * realTimeDataGateway, for instance, sits in a different position here than in the parameter
     * list.
     */
    @Provides
    @Singleton
    fun provideDataRepository(context: Context,
                              onlineStore: OnlineStore,
                              offlineStore: OfflineStore,
                              connectivityNinja: ConnectivityNinja,
                              plansCache: PlansCache,
                              dataSyncer: DataSyncer,
                              clientIdGenerator: ClientIdGenerator,
                              realTimeDataGateway: RealTimeDataGateway,
                              userSessionManager: UserSessionManager,
                              blockedUsersManager: BlockedUsersManager): DataRepository =
            DefaultDataRepository(
                    appContext = context,
                    onlineStore = onlineStore,
                    offlineStore = offlineStore,
                    realTimeDataGateway = realTimeDataGateway,
                    connectivityNinja = connectivityNinja,
                    plansCache = plansCache,
                    dataSyncer = dataSyncer,
                    clientIdGenerator = clientIdGenerator,
                    userSessionManager = userSessionManager,
                    blockedUsersManager = blockedUsersManager)

    /**
     * Needs the DataRepository, so building it also builds the whole data layer behind that
     * repository.
     */
    @Provides
    @Singleton
    fun provideUserDirectory(offlineStore: OfflineStore, dataRepository: DataRepository): UserDirectory =
            UserDirectory(offlineStore, dataRepository)

    @Provides
    @Singleton
    fun provideCoachMarkManager(offlineStore: OfflineStore): CoachmarkManager = CoachmarkManager(offlineStore)

    @Provides
    @Singleton
    fun provideAndroidContactsImporter(context: Context, connectModelMapper: ConnectModelMapper): AndroidContactsImporter =
            AndroidContactsImporter(context, connectModelMapper)

    //-----------------------------------------
    // REAL TIME AND PUSH
    //-----------------------------------------

    /**
     * Not connected yet: the data repository connects it when a chat opens.
     */
    @Provides
    @Singleton
    fun providePusher(): Pusher {
        // Read once, when this singleton is first built; changing the property later does not move
        // an existing Pusher.
        val servicesUri = servicesUri()
        if (servicesUri == null) {
            return Pusher(PUSHER_APP_KEY)
        }
        // Only the exact scheme https turns on TLS. http or any other scheme gives a plain web
        // socket.
        val encrypted = servicesUri.scheme == "https"
        // URI reports a missing port as -1. An https URL without a port gives 443, an http one
        // gives 80, and an explicit port is kept as given.
        val port = if (servicesUri.port != -1) servicesUri.port else if (encrypted) 443 else 80
        // Both ports get the same value, so whichever one setEncrypted selects connects to the
        // given port.
        val options = PusherOptions()
                .setHost(servicesUri.host)
                .setWsPort(port)
                .setWssPort(port)
                .setEncrypted(encrypted)
        return Pusher(PUSHER_APP_KEY, options)
    }

    /**
     * Unscoped and looked up on each injection. The cast to a non-null type throws if the system
     * returns no service.
     */
    @Provides
    fun provideNotificationManager(context: Context): NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Provides
    @Singleton
    fun providePushChannelManager(context: Context,
                                  connectNotificationManager: ConnectNotificationManager): PushChannelManager =
            PushChannelManager(context, connectNotificationManager)

    //-----------------------------------------
    // AMAZON S3
    //-----------------------------------------

    /**
     * Web identity credentials for the user's access token. Local stand-ins take the access token
     * itself as the secret, since no identity service is reachable there.
     */
    @Provides
    @Singleton
    fun provideAwsCredentialsProvider(userSessionManager: UserSessionManager): AWSCredentialsProvider {
        // Decided once, when this singleton is built. Without the property, credentials come from
        // ConnectAWSCredentialsProvider.
        if (servicesUri() == null) {
            return ConnectAWSCredentialsProvider(userSessionManager)
        }
        return object : AWSCredentialsProvider {
            override fun getCredentials(): AWSCredentials? {
                // Without a session token, null is returned in place of a key pair.
                val accessToken = userSessionManager.accessToken ?: return null
                // The access key is the user's personsApiId as text, or LOCAL_AWS_ACCESS_KEY when
                // that is null. Both values are read on every call, so they follow sign-in and
                // sign-out.
                return BasicAWSCredentials(userSessionManager.personsApiId?.toString() ?: LOCAL_AWS_ACCESS_KEY, accessToken)
            }

            /**
             * There is nothing to refresh, since getCredentials reads the session on every call.
             */
            override fun refresh() {
            }
        }
    }

    @Provides
    @Singleton
    fun provideAmazonS3(awsCredentialsProvider: AWSCredentialsProvider): AmazonS3 {
        // With no services URL, the client keeps the SDK's default endpoint.
        val s3 = AmazonS3Client(awsCredentialsProvider)
        // The full URL string becomes the endpoint. Path-style access puts the bucket in the path
        // rather than the host name, so one host and port can serve every bucket.
        servicesUri()?.let { servicesUri ->
            s3.setEndpoint(servicesUri.toString())
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }
        return s3
    }

    /**
     * Takes the same AmazonS3 singleton, so transfers reach the same endpoint with the same
     * credentials.
     */
    @Provides
    @Singleton
    fun provideTransferUtility(amazonS3: AmazonS3, context: Context): TransferUtility = TransferUtility(amazonS3, context)

    @Provides
    @Singleton
    fun provideImageUploader(amazonS3: AmazonS3, transferUtility: TransferUtility): ImageUploader =
            ImageUploader(amazonS3, transferUtility)

    //-----------------------------------------
    // LOCATION
    //-----------------------------------------

    @Provides
    @Singleton
    fun providesFusedLocationApiManager(context: Context): FusedLocationApiManager = FusedLocationApiManager(context)

    /**
     * Unscoped like the notification manager, and the same rule applies: the non-null cast throws
     * if no service is returned.
     */
    @Provides
    fun provideLocationManager(context: Context): LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Provides
    @Singleton
    fun providesLocationServiceManager(context: Context, locationManager: LocationManager): LocationServiceManager =
            LocationServiceManager(context, locationManager)

    /**
     * Combines the fused-location manager and the LocationManager-backed service manager, and both
     * arrive as singletons.
     */
    @Provides
    @Singleton
    fun providesFusedLocationManager(context: Context,
                                     fusedLocationApiManager: FusedLocationApiManager,
                                     locationServiceManager: LocationServiceManager): CoreLocationManager =
            CoreLocationManager(context, fusedLocationApiManager, locationServiceManager)

    /**
     * These members need no module instance, so servicesUri() and buildRealmCacheConfiguration()
     * can be called outside the graph.
     */
    companion object {
        /**
         * System property with the base URL (scheme://host:port) of the local Pusher and S3
         * stand-ins, for example "http://127.0.0.1:8089". Unset or blank means the cloud services.
         */
        const val PROPERTY_SERVICES_URL = "fawkes.services.url"

        /**
         * System property with the Unsplash client id; unset means none is sent.
         */
        const val PROPERTY_UNSPLASH_CLIENT_ID = "fawkes.unsplash.clientId"

        // File name for the cache Realm. Unlike the keys below, it is public.
        const val REALM_CACHE_NAME = "cache.realm"

        // Sent as the app key to the Pusher in both the cloud and the local case.
        private const val PUSHER_APP_KEY = "fawkes"
        // Access key for local S3 when the session has no personsApiId.
        private const val LOCAL_AWS_ACCESS_KEY = "fawkes"
        // Shared by the JWT and Unsplash interceptors, so the header the JWT one checks is the
        // same one the Unsplash one writes.
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val HEADER_ACCEPT_VERSION = "Accept-Version"
        private const val UNSPLASH_API_VERSION = "v1"

        // Builds a new configuration on each call; provideRealmCache opens the cache Realm with
        // it.
        fun buildRealmCacheConfiguration(): RealmConfiguration =
                RealmConfiguration.Builder()
                        .name(REALM_CACHE_NAME)
                        .deleteRealmIfMigrationNeeded()
                        .build()

        /**
         * The parsed [PROPERTY_SERVICES_URL], or null when it is unset.
         */
        fun servicesUri(): URI? {
            // The value is trimmed first, so one made only of spaces counts as unset.
            val value = System.getProperty(PROPERTY_SERVICES_URL)?.trim()
            if (value.isNullOrEmpty()) {
                return null
            }
            // Parsed on each call, not cached. A malformed value throws URISyntaxException out of
            // whichever provider asked.
            return URI(value)
        }
    }
}
