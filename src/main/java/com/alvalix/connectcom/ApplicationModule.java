package com.alvalix.connectcom;

import android.net.Uri;

import com.alvalix.connectcom.chat.ConnectChatMessage;
import com.alvalix.connectcom.chat.ConnectChatMessageDeserializer;
import com.alvalix.connectcom.chat.NotificationsResponse;
import com.alvalix.connectcom.endpoint.chat.BaseCity;
import com.alvalix.connectcom.endpoint.chat.BaseCityDeserializer;
import com.alvalix.connectcom.endpoint.chat.ChatAPI;
import com.alvalix.connectcom.endpoint.chat.notifications.StatusNotification;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.groups.ConnectGroup;
import com.alvalix.connectcom.groups.GroupMember;
import com.alvalix.connectcom.groups.GroupMemberDeserializer;
import com.alvalix.connectcom.groups.PostComment;
import com.alvalix.connectcom.map.ConnectLocation;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.sources.SourcesModule;
import com.alvalix.connectcom.util.ConnectPhoneNumberUtils;
import com.alvalix.connectcom.util.ConnectivityAwareClientWrapper;
import com.alvalix.connectcom.util.IdlingReportingProfiler;
import com.alvalix.connectcom.util.RetrofitErrorHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.name.Names;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

import roboguice.util.Ln;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ApplicationModule extends AbstractModule {

    /**
     * Shared by every LocationDateCreator call, including the one made through the static Gson
     * below.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds only the Date adapter, so EmptyLocationArrayDeserializer can deserialize a
     * ConnectLocation with it without re-entering itself.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter( Date.class, new LocationDateCreator() ).create();

    @Override
    protected void configure() {

        // user stuff
        bind(LoggedInUser.class).toProvider(LoggedInUserProvider.class);

        // retrofit stuff
        bind(Profiler.class).toProvider(ProfilerProvider.class);
        bind(RequestInterceptor.class).toProvider(RequestInterceptorProvider.class);
        bind(ConnectAPI.class).toProvider(ConnectionsRetrofitServiceProvider.class);
        bind(ChatAPI.class).toProvider(ChatRetroFitServiceProvider.class);

        // rx stuff
        bind(ExecutorService.class)
                .annotatedWith(Names.named("user_db_executor"))
                .toProvider(ThreadPoolExecutorProvider.class);

        bind( Scheduler.class )
                .annotatedWith( Names.named( "import_connections_scheduler" ) )
                .toProvider( IOSchedulerProvider.class );

        bind( Scheduler.class )
                .annotatedWith( Names.named( "connections_dao_scheduler" ) )
                .toProvider( DaoSchedulerProvider.class );

        bind( Scheduler.class )
                .annotatedWith( Names.named( "map_fragment_scheduler" ) )
                .toProvider( IOSchedulerProvider.class );

        bind( Scheduler.class )
                .annotatedWith( Names.named( "thumbnails_dao_scheduler" ) )
                .toProvider( DaoSchedulerProvider.class );

        bind( Scheduler.class )
                .annotatedWith( Names.named( "managed_observable_scheduler" ) )
                .toProvider( ManagedObservableSchedulerProvider.class );

        // other modules
        install( new SourcesModule() );
    }

    private static class LoggedInUserProvider implements Provider<LoggedInUser> {

        @Inject UserRepository userRepository;

        /**
         * The binding is unscoped, so each injection asks the repository again.
         */
        @Override public LoggedInUser get() {
            return userRepository.getLoggedInUser();
        }
    }

    private static class ProfilerProvider implements Provider<Profiler> {

        @Override public Profiler get() {
            return IdlingReportingProfiler.getInstance();
        }
    }

    private static class RequestInterceptorProvider implements Provider<RequestInterceptor> {

        @Override public RequestInterceptor get() {
            return new RequestInterceptor() {
                @Override public void intercept(RequestFacade request) {
                    // The same interceptor is given to both REST adapters, so every request to
                    // either endpoint carries these three headers.
                    request.addHeader("X-CN-PLATFORM", "android");
                    request.addHeader("X-CN-VERSION", "1.1");  // API version
                    request.addHeader("X-CN-APP-VERSION", "1.3.2");
                }
            };
        }
    }

    private static class ConnectionsRetrofitServiceProvider implements Provider<ConnectAPI> {

        private final Profiler profiler;
        private final RequestInterceptor requestInterceptor;

        @Inject
        public ConnectionsRetrofitServiceProvider(Profiler profiler, RequestInterceptor requestInterceptor) {
            this.profiler = profiler;
            this.requestInterceptor = requestInterceptor;
        }

        @Override
        public ConnectAPI get() {

            // A ConnectLocation sent as an array becomes null, and dates accept either the text
            // form or epoch milliseconds.
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd' 'HH:mm:ss")
                    .registerTypeAdapter(Uri.class, new UriDeserializer())
                    .registerTypeAdapter(ConnectLocation.class , new EmptyLocationArrayDeserializer())
                    .registerTypeAdapter(Phonenumber.PhoneNumber.class, new PhoneNumberDeserializer())
                    .registerTypeAdapter(Date.class, new LocationDateCreator());

            Converter converter = new GsonConverter(gsonBuilder.create());

            OkHttpClient httpClient = new OkHttpClient();
            // Connect timeout is 15 s and read timeout is 120 s; the chat client uses the same
            // values.
            httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
            httpClient.setReadTimeout(120, TimeUnit.SECONDS);

            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setRequestInterceptor( requestInterceptor )
                    // The system property connectcom.api.url (scheme://host:port of the local
                    // stand-in servers) replaces "https:/" when set.
                    .setEndpoint( System.getProperty("connectcom.api.url", "https:/") + "/api-main-prod.service.example/index.php/api" );
            ConnectivityAwareClientWrapper client = new ConnectivityAwareClientWrapper( new OkClient(httpClient) );
                builder = builder.setClient( client );
            RestAdapter adapter = builder
                    .setProfiler(profiler)
                    .setConverter(converter)
                    .setLogLevel(RestAdapter.LogLevel.HEADERS)
                    .setErrorHandler(new RetrofitErrorHandler())
                    .build();

            // The binding has no scope, so Guice calls get() for each injection, and each call
            // builds a new OkHttpClient, Gson and RestAdapter.
            return adapter.create(ConnectAPI.class);
        }
    }

    private static class ChatRetroFitServiceProvider implements Provider<ChatAPI> {

        private final Profiler profiler;
        private final RequestInterceptor requestInterceptor;

        @Inject
        public ChatRetroFitServiceProvider(Profiler profiler, RequestInterceptor requestInterceptor) {
            this.profiler = profiler;
            this.requestInterceptor = requestInterceptor;
        }

        @Override
        public ChatAPI get() {
            // Unlike the main API, no date format or Date adapter is set here, so dates follow
            // Gson's defaults.
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .registerTypeAdapter( ConnectChatMessage.class, new ConnectChatMessageDeserializer() )
                    .registerTypeAdapter( BaseCity.class, new BaseCityDeserializer() );

            Converter converter = new GsonConverter( gsonBuilder.create() );

            OkHttpClient httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
            httpClient.setReadTimeout( 120, TimeUnit.SECONDS);

            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setRequestInterceptor( requestInterceptor );
            ConnectivityAwareClientWrapper client = new ConnectivityAwareClientWrapper( new OkClient(httpClient) );
                builder = builder.setClient( client );
            RestAdapter adapter = builder
                    .setEndpoint( System.getProperty("connectcom.api.url", "https:/") + "/api-group-prod.service.example" )
                    .setProfiler( profiler )
                    .setConverter( converter )
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setErrorHandler(new RetrofitErrorHandler())
                    .build();

            return adapter.create( ChatAPI.class );
        }
    }

    private static class ThreadPoolExecutorProvider implements Provider<ExecutorService> {
        private static ThreadPoolExecutor executor;

        public ThreadPoolExecutorProvider() {
            if (executor == null) {
                // Static and created by the first provider instance, so every injection of
                // "user_db_executor" gets the same pool. With one core and one max thread and an
                // unbounded queue, tasks run one at a time in submission order and are never
                // rejected. The zero keep-alive has no effect because the core thread is not
                // reclaimed.
                executor = new ThreadPoolExecutor( 1, 1,
                        0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>() );
            }
        }

        @Override public ExecutorService get() {
            return executor;
        }
    }

    /**
     * Schedulers.io() returns RxJava's shared IO scheduler, so this and the DAO and
     * managed-observable providers all hand out the same pool. The separate names only let each
     * binding be changed on its own.
     */
    private static class IOSchedulerProvider implements Provider<Scheduler> {
        private static Scheduler scheduler;

        public IOSchedulerProvider() {
            if (scheduler == null) {
                scheduler = Schedulers.io();
            }
        }

        @Override public Scheduler get() {
            return scheduler;
        }
    }

    private static class DaoSchedulerProvider implements Provider<Scheduler> {
        private static Scheduler scheduler;

        public DaoSchedulerProvider() {
            if (scheduler == null) {
                    scheduler = Schedulers.io();
            }
        }

        @Override public Scheduler get() {
            return scheduler;
        }
    }

    private static class ManagedObservableSchedulerProvider implements Provider<Scheduler> {
        private static Scheduler scheduler;

        public ManagedObservableSchedulerProvider() {
            if (scheduler == null) {
                scheduler = Schedulers.io();
            }
        }

        @Override public Scheduler get() {
            return scheduler;
        }
    }

    private static final class UriDeserializer implements JsonDeserializer<Uri> {
        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonNull()) {
                return null;
            }
            // JSON null gives a null Uri. Any other value is read as a string and parsed.
            return Uri.parse(json.getAsString());
        }
    }

    private static class ConnectGroupPostDeserializer implements JsonDeserializer<ConnectChatMessage> {

        @Override
        public ConnectChatMessage deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context )
                throws JsonParseException {

            if (json.isJsonNull()) {
                return null;
            }

            // A JSON array yields null instead of a parse error.
            if( json.isJsonArray() ) {
                return null;
            }

            // The post may be wrapped under a "post" key. Otherwise the object itself is the post.
            JsonObject jsonObject = json.getAsJsonObject().get( "post" ) != null ?
                    json.getAsJsonObject().get( "post" ).getAsJsonObject() :
                    json.getAsJsonObject();

            // parse location
            JsonObject locationObject = jsonObject.get("location") == null ? null : jsonObject.get( "location" ).getAsJsonObject();
            // When "location" is present, it must be an object with "name", "latitude" and
            // "longitude" keys, and each value may be JSON null. Without "location" all three stay
            // null.
            String locationName = null;
            Double latitude = null;
            Double longitude = null;
            if( locationObject != null ) {
                locationName = locationObject.get("name").isJsonNull() ? null : locationObject.get("name").getAsString();
                latitude = locationObject.get("latitude").isJsonNull() ? null : locationObject.get("latitude").getAsDouble();
                longitude = locationObject.get("longitude").isJsonNull() ? null : locationObject.get("longitude").getAsDouble();
            }

        // "user" must be present. A missing "picture" key gives a null image URL.
        JsonObject userObj = jsonObject.getAsJsonObject("user");
        JsonElement userImage = userObj.get("picture");
        String userImageUrl = userImage == null || userImage.isJsonNull() ? null : userImage.getAsString();

        // The user name is always passed as null here. "system" counts as false when the key is
        // absent.
        return ConnectChatMessage.create(
                jsonObject.get("id").getAsString(),
                jsonObject.get("group").getAsJsonObject().get("id").getAsString(),
                jsonObject.get("user").getAsJsonObject().get("id").getAsString(),
                null, // user name
                userImageUrl,
                jsonObject.get("text").isJsonNull() ? null : jsonObject.get("text").getAsString(),
                jsonObject.get( "image" ).isJsonNull() ? null : jsonObject.get( "image" ).getAsString(),
                locationName,
                latitude,
                longitude,
                jsonObject.get("created").getAsLong(),
                jsonObject.get("system") != null && jsonObject.get("system").getAsBoolean()
        );
    }
}

    private static class PhoneNumberDeserializer implements JsonDeserializer<Phonenumber.PhoneNumber> {
            @Override public Phonenumber.PhoneNumber deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

            if (json == null || json.isJsonNull()) {
                return null;
            }

            return ConnectPhoneNumberUtils.parsePhoneNumberSystemRegion(json.getAsString());
        }
    }

    private static class LocationDateCreator implements JsonDeserializer<Date> {

        @Override public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if( json.isJsonNull() ) return null;
            Date date = null;
            try {
                // Tries the "yyyy-MM-dd HH:mm:ss" text form first, e.g. "2015-06-01 10:30:00". A
                // bare number such as 1433154600000 fails that parse and is read below as epoch
                // milliseconds. A string that is neither throws NumberFormatException out of this
                // method rather than JsonParseException.
                synchronized (dateFormat) {
                    date = dateFormat.parse( json.getAsString() );
                }
            } catch (ParseException e) {
                date = new Date(json.getAsJsonPrimitive().getAsLong());
            }
            return date;
        }
    }

    private static class EmptyLocationArrayDeserializer implements JsonDeserializer<ConnectLocation> {

        @Override
        public ConnectLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            if (json.isJsonNull()) {
                return null;
            }

            // An array, such as [], yields null instead of a parse error.
            if( json.isJsonArray() ) {
                return null;
            }

            // Uses the static Gson instead of context because that Gson has no ConnectLocation
            // adapter. Delegating through context would call this deserializer again and recurse
            // without end. Dates inside still go through LocationDateCreator, but Uri and
            // phone-number fields get only Gson's default handling.
            return gson.fromJson( json, typeOfT );
        }
    }

    private static class ConnectGroupDeserializer implements JsonDeserializer<ConnectGroup> {

        @Override
        public ConnectGroup deserialize( JsonElement json, Type typeOfT, JsonDeserializationContext context )
                throws JsonParseException {

            if (json.isJsonNull()) {
                return null;
            }

            // An array yields null instead of a parse error.
            if( json.isJsonArray() ) {
                return null;
            }

            try {

                JsonObject jObj = json.getAsJsonObject();

                // unwrap a group nested under a "group" node
                if( jObj.has("group") ) {
                    jObj = jObj.get("group").getAsJsonObject();
                }

                // group members
                List<GroupMember> members = new ArrayList<>();

                // "members" and "invites" must both be present arrays. Invites are appended after
                // members into one list, and entries returned as null are dropped.
                JsonArray memberArray = jObj.get("members").getAsJsonArray();
                for( JsonElement element : memberArray ) {
                    GroupMemberDeserializer deserializer = new GroupMemberDeserializer();
                    GroupMember member = deserializer.deserialize( element.getAsJsonObject(), GroupMember.class, context );
                    if( member != null  ) members.add(member);
                }

                // group invites
                JsonArray inviteArray = jObj.get("invites").getAsJsonArray();
                for (JsonElement element : inviteArray) {
                    GroupMemberDeserializer deserializer = new GroupMemberDeserializer();
                    GroupMember member = deserializer.deserialize( element.getAsJsonObject(), GroupMember.class, context );
                    if( member != null ) members.add( member );
                }

                // group messages
                boolean showSnippet = false;
                JsonObject messageObj = null;
                JsonObject postObj = null;
                if( jObj.has( "message" ) && !jObj.get( "message" ).isJsonNull() ) {
                    messageObj = jObj.get( "message" ).getAsJsonObject();
                    showSnippet = true;
                }
                if( jObj.has( "post" ) && !jObj.get( "post" ).isJsonNull() ) {
                    postObj = jObj.get( "post" ).getAsJsonObject();
                    showSnippet = true;
                }

                ConnectChatMessage message = null;
                ConnectChatMessage post = null;
                // showSnippet is true exactly when one of the two objects was found. A message
                // goes through ConnectChatMessageDeserializer and a post through
                // ConnectGroupPostDeserializer.
                if( showSnippet ) {
                    if( messageObj != null ) {
                        message = new ConnectChatMessageDeserializer().deserialize( messageObj, ConnectChatMessage.class, context );
                    }
                    if( postObj != null ) {
                        post = new ConnectGroupPostDeserializer().deserialize( postObj, ConnectChatMessage.class, context );
                    }
                }

                // status
                String messages = null;
                String posts = null;
                JsonObject statusObj = null;
                // When "status" is present and not null, it must contain both "messages" and
                // "posts" keys, and their values are kept as strings.
                if( jObj.has( "status" ) && !jObj.get( "status" ).isJsonNull() ) {
                    statusObj = jObj.get( "status" ).getAsJsonObject();
                    messages = statusObj.get( "messages" ).isJsonNull() ? null : statusObj.get( "messages" ).getAsString();
                    posts = statusObj.get( "posts" ).isJsonNull() ? null : statusObj.get( "posts" ).getAsString();
                }

                // realtime
                boolean realtime = false;
                if( jObj.has( "realtime" ) ) {
                    // Any value above 0 counts as true. Zero, a negative number or JSON null
                    // counts as false.
                    realtime = jObj.get( "realtime" ).isJsonNull() ? false : jObj.get( "realtime" ).getAsInt() > 0 ? true : false;
                }

                // A null "admin" becomes an empty string, not null, and a null "open", "chat" or
                // "wall" becomes false. "id", "type", "created" and "updated" must be present.
                return ConnectGroup.create(
                    jObj.get( "id" ).getAsString(),
                    jObj.get( "name" ).isJsonNull() ? null : jObj.get("name").getAsString(),
                    members,
                    message,
                    jObj.get( "type" ).getAsString(),
                    jObj.get("open").isJsonNull() ? false : jObj.get("open").getAsBoolean(),
                    jObj.get( "admin" ).isJsonNull() ? "" : jObj.get( "admin" ).getAsString(),
                    jObj.get( "chat" ).isJsonNull() ? false : jObj.get( "chat" ).getAsBoolean(),
                    jObj.get( "wall" ).isJsonNull() ? false : jObj.get( "wall" ).getAsBoolean(),
                    jObj.get("created").getAsLong(),
                    jObj.get("updated").getAsLong(),
                    messages,
                    posts,
                    post,
                    realtime );

            } catch( Exception e ) {
                // Logs and then rethrows the same exception, so callers still see the original
                // failure.
                Ln.e( e );
                throw e;
            }
        }
    }

    private static class PostCommentDeserializer implements JsonDeserializer<PostComment> {

        @Override
        public PostComment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {


            if( json.isJsonNull() ) {
                return null;
            }

            // An array yields null instead of a parse error.
            if( json.isJsonArray() ) {
                return null;
            }

            PostComment comment = null;
            // When both "heart" and "comment" are present, "heart" wins. When neither is present,
            // null is returned.
            if( json.getAsJsonObject().get( "heart" ) != null ) {
                // heart like
                JsonObject obj = json.getAsJsonObject().get( "heart" ).getAsJsonObject();
                // A heart carries no text. A missing "post" or "user" gives an empty-string id.
                comment = PostComment.create(
                        obj.get( "id" ).getAsString(),
                        obj.get( "type" ).getAsString(),
                        obj.get("post") == null ? "" : obj.get("post").getAsJsonObject().get("id").getAsString(),
                        null,
                        obj.get( "user" ) == null ? "" : obj.get( "user" ).getAsJsonObject()
                            .get( "id" ).getAsString(),
                        obj.get( "created" ).getAsLong()
                );
            } else if( json.getAsJsonObject().get( "comment" ) != null ) {
                // text comment
                JsonObject obj = json.getAsJsonObject().get( "comment" ).getAsJsonObject();
                comment = PostComment.create(
                        obj.get( "id" ).getAsString(),
                        obj.get( "type" ).getAsString(),
                        obj.get("post") == null ? "" : obj.get("post").getAsJsonObject().get("id").getAsString(),
                        obj.get( "text" ).getAsString(),
                        obj.get( "user" ) == null ? "" : obj.get( "user" ).getAsJsonObject()
                            .get( "id" ).getAsString(),
                        obj.get( "created" ).getAsLong()
                );
            }
            return comment;
        }
    }

    private static class NotificationsResponseDeserializer implements JsonDeserializer<NotificationsResponse> {

        @Override
        public NotificationsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            ArrayList<StatusNotification> messageNotifs = new ArrayList<>();
            ArrayList<StatusNotification> postNotifs = new ArrayList<>();

            // "notifications" must hold both "messages" and "posts" keys. A JSON null or empty
            // array for either leaves that list empty.
            JsonObject notifsObject = json.getAsJsonObject().get( "notifications" ).getAsJsonObject();

            JsonArray messages = notifsObject.get( "messages" ).isJsonNull() ? null : notifsObject.get( "messages" ).getAsJsonArray();
            if( messages != null && messages.size() > 0 ) {
                for (JsonElement m : messages) {

                    Ln.d("NOTIFICATION: %s", m.toString());

                    String groupId = m.getAsJsonObject().get("group").getAsJsonObject().get("id").getAsString();
                    String status = m.getAsJsonObject().get("status").getAsString();
                    int unreadCount = m.getAsJsonObject().get("unread").getAsInt();
                    StatusNotification notification = new StatusNotification(groupId, status, unreadCount);
                    messageNotifs.add(notification);
                }
            }

            // The messages variable is reused for the posts array. Post notifications carry no
            // unread count, unlike message notifications.
            messages = notifsObject.get( "posts" ).isJsonNull() ? null : notifsObject.get( "posts" ).getAsJsonArray();
            if( messages != null && messages.size() > 0  ) {
                for( JsonElement m : messages ) {
                    String groupId = m.getAsJsonObject().get( "group" ).getAsJsonObject().get( "id" ).getAsString();
                    String status = m.getAsJsonObject().get( "status" ).getAsString();
                    StatusNotification notification = new StatusNotification( groupId, status );
                    postNotifs.add( notification );
                }
            }

            return new NotificationsResponse( messageNotifs, postNotifs );
        }
    }

    private static class ConnectChatMessageSerializer implements JsonSerializer<ConnectChatMessage> {

        @Override
        public JsonElement serialize( ConnectChatMessage src, Type typeOfSrc, JsonSerializationContext context ) {
            if( src == null ) {
                return JsonNull.INSTANCE;
            }

            JsonObject root = new JsonObject();
            JsonObject group = new JsonObject();
            JsonObject location = new JsonObject();

            // Fields are written only when they have content. A message with group "g1", text "hi"
            // and no coordinates serializes to {"group":{"id":"g1"},"text":"hi"}.
            if( src.getGroupId() != null && !src.getGroupId().isEmpty() ) {
                group.addProperty( "id", src.getGroupId() );
                root.add( "group", group );
            }

            if( src.getMessageContent() != null && !src.getMessageContent().isEmpty() ) {
                root.addProperty( "text", src.getMessageContent() );
            }

            // Location is sent only when both coordinates are set, and a null name is sent as "".
            if( src.getMessageLatitude() != null && src.getMessageLongitude() != null ) {
                location.addProperty( "name", src.getMessageLocationName() != null ? src.getMessageLocationName() : "" );
                location.addProperty( "latitude", src.getMessageLatitude() );
                location.addProperty( "longitude", src.getMessageLongitude() );
                root.add( "location", location );
            }

            // getMessageType() must not return null here. The image URL is sent only for IMAGE
            // messages that have one.
            if( src.getMessageType().equals( ConnectChatMessage.Type.IMAGE ) && src.getImageUrl() != null ) {
                root.addProperty( "image", src.getImageUrl() );
            }

            return root;
        }
    }
}
