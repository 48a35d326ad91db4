// Stands in for every server the two apps call (none is reachable here): starts the local HTTP
// server with each stand-in mounted under the host name of the server it replaces
// (http://127.0.0.1:<port>/<host>/<path>; APIs whose paths start with "/" are at the root), plus
// the Pusher/S3 server, and sets the system properties that point the apps at them:
// fawkes.api.url and connectcom.api.url (the HTTP server), fawkes.services.url (Pusher and S3),
// connectcom.pusher.url (the same Pusher).
package com.alvalix.local;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalBackend {

    /** System properties with the ports to use; unset or 0 means any free port. */
    public static final String PROPERTY_PORT = "local.backend.port";
    public static final String PROPERTY_SERVICES_PORT = "local.backend.servicesPort";

    public static final String PROPERTY_FAWKES_API_URL = "fawkes.api.url";
    public static final String PROPERTY_FAWKES_SERVICES_URL = "fawkes.services.url";
    public static final String PROPERTY_CONNECTCOM_API_URL = "connectcom.api.url";
    public static final String PROPERTY_CONNECTCOM_PUSHER_URL = "connectcom.pusher.url";
    public static final String PROPERTY_CONNECTCOM_S3_ENDPOINT = "connectcom.s3.endpoint";

    private static LocalBackend running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final ServicesServer services;
    private final RequestLineProxy front;
    private final FawkesState fawkes = new FawkesState();
    private final ConnectApiServer connect = new ConnectApiServer();
    private final CalendarServer calendar;
    private final java.util.Map<String, OAuthServer> oauth = new java.util.HashMap<>();
    private final String url;

    private LocalBackend() throws IOException {
        PlacesData places = new PlacesData();
        services = new ServicesServer(Integer.getInteger(PROPERTY_SERVICES_PORT, 0));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        calendar = new CalendarServer(fawkes);
        mount("/auth.prod.sample-app.example/v1/", new AuthServer(fawkes));
        mount("/core.prod.sample-app.example/api/", new EventsServer(fawkes));
        mount("/pigeon.prod.sample-app.example/v1/", new InboxServer(fawkes));
        mount("/graph.prod.sample-app.example/v1/", new GraphServer(fawkes, services));
        mount("/calendar.prod.sample-app.example/v1/", calendar);
        mount("/core2.prod.sample-app.example/v1/", new TimezoneServer(fawkes));
        mount("/stream.prod.sample-app.example/v1/", new StreamServer(fawkes, places));
        mount("/search.prod.sample-app.example/search/", new ElasticSearchServer(fawkes));
        mount("/maitreapp.co/api/v1/list/", new MaitreServer(fawkes));
        mount("/maps.googleapis.com/maps/api/", new GooglePlacesServer(places));
        mount("/api.foursquare.com/v2/", new FoursquareServer(places));
        oauth.put("www.linkedin.com", new OAuthServer(false, false, "uas", "oauth2", "accessToken"));
        oauth.put("api.instagram.com", new OAuthServer(true, false, "oauth", "access_token"));
        oauth.put("api.twitter.com", new OAuthServer(false, true));
        for (String host : oauth.keySet()) mount("/" + host + "/", oauth.get(host));
        mount("/api-main-prod.service.example/index.php/api/", connect);
        mount("/api-core-prod.service.example/index.php/api/", connect);
        mount("/api-group-prod.service.example/", new ChatServer(connect::chatUser, connect::chatUser, services));
        // Root paths: fawkes's chat (/groups, /messages, ...), Unsplash, Bing and the photos.
        PhotoSearchServer photos = new PhotoSearchServer(places);
        http.createContext("/photos/", photos);
        http.createContext("/bing/", photos);
        http.createContext("/images/", new ImageServer(places));
        http.createContext("/", new ChatServer(this::fawkesChatUser, services, this::fawkesPlanPeople));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        front = new RequestLineProxy(Integer.getInteger(PROPERTY_PORT, 0), http.getAddress().getPort());
        url = "http://127.0.0.1:" + front.port();
    }

    private void mount(String path, LocalService service) {
        http.createContext(path, service.mountedAt(path));
    }

    /**
     * Starts the local backend (once; later calls return the running one's URL) and points both
     * apps at it. Returns the base URL of the HTTP server.
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new LocalBackend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(PROPERTY_FAWKES_API_URL, running.url);
            System.setProperty(PROPERTY_CONNECTCOM_API_URL, running.url);
            System.setProperty(PROPERTY_FAWKES_SERVICES_URL, running.services.url());
            System.setProperty(PROPERTY_CONNECTCOM_PUSHER_URL, running.services.url());
            System.setProperty(PROPERTY_CONNECTCOM_S3_ENDPOINT, running.services.url());
        }
        return running.url;
    }

    /** Stops the servers, forgets all state and clears the properties. */
    public static synchronized void stop() {
        if (running == null) return;
        try {
            running.front.stop();
        } catch (IOException ignored) {
            // Already closed.
        }
        running.http.stop(0);
        running.executor.shutdownNow();
        try {
            running.services.stop();
        } catch (IOException ignored) {
            // Already closed.
        }
        running = null;
        System.clearProperty(PROPERTY_FAWKES_API_URL);
        System.clearProperty(PROPERTY_CONNECTCOM_S3_ENDPOINT);
        System.clearProperty(PROPERTY_CONNECTCOM_API_URL);
        System.clearProperty(PROPERTY_FAWKES_SERVICES_URL);
        System.clearProperty(PROPERTY_CONNECTCOM_PUSHER_URL);
    }

    /** The base URL (scheme://host:port) of the Pusher and S3 server. */
    public static synchronized String servicesUrl() {
        return backend().services.url();
    }

    /** The code the fawkes auth stand-in "emailed" to the address; null when none is pending. */
    public static synchronized String emailedCode(String email) {
        return backend().fawkes.emailCodes.get(email.toLowerCase());
    }

    /** The code the connectcom stand-in "texted" to the phone; null when none is pending. */
    public static synchronized String textedCode(int countryCode, long number) {
        return backend().connect.phoneCodes.get(countryCode + ":" + number);
    }

    /** Publishes a connectcom event (as the service's operators would); the app fetches those near it. */
    public static synchronized void publishConnectEvent(JsonObject event) {
        synchronized (LocalService.class) {
            backend().connect.events.add(HttpCall.copy(event));
        }
    }

    /** Links a calendar account of a fawkes user, as the calendar service's web page would. */
    public static synchronized void linkCalendar(long userId, String calendarId, String calendarName, String provider) {
        synchronized (LocalService.class) {
            backend().calendar.link(userId, calendarId, calendarName, provider);
        }
    }

    /** The time zone the fawkes user last sent ({timezoneName, timezoneOffset}); null when none. */
    public static synchronized JsonObject fawkesTimezone(long userId) {
        synchronized (LocalService.class) {
            JsonObject zone = backend().fawkes.timezones.get(userId);
            return zone == null ? null : HttpCall.copy(zone);
        }
    }

    /** The e-mail addresses and phone numbers connectcom invites were sent to, in order. */
    public static synchronized java.util.List<String> connectInvited() {
        synchronized (LocalService.class) {
            return new java.util.ArrayList<>(backend().connect.invited);
        }
    }

    /**
     * A member approves the LinkedIn, Instagram or Twitter sign-in page at this authorize URL (as the
     * provider's page would): the redirect URL, with a new one-time code, the page sends the app to.
     */
    public static synchronized String approveSignIn(String authorizeUrl, String member) {
        synchronized (LocalService.class) {
            return backend().oauth.get(java.net.URI.create(authorizeUrl).getHost()).approve(authorizeUrl, member);
        }
    }

    /** The member LinkedIn, Instagram or Twitter (by host) issued this access token to; null when it issued none. */
    public static synchronized String signedInMember(String host, String token) {
        synchronized (LocalService.class) {
            return backend().oauth.get(host).member(token);
        }
    }

    /** The referral code the Maitre stand-in gave the address on the waitlist (list uuid); null when not subscribed. */
    public static synchronized String waitlistCode(String listUuid, String email) {
        synchronized (LocalService.class) {
            return backend().fawkes.waitlist.get(listUuid + ":" + email.toLowerCase());
        }
    }

    /** An object stored in the S3 stand-in; null when there is none. */
    public static synchronized byte[] s3Object(String bucket, String key) {
        return backend().services.object(bucket, key);
    }

    private static LocalBackend backend() {
        if (running == null) throw new IllegalStateException("LocalBackend is not started");
        return running;
    }

    /** Maps a literal base URL of the apps' code to the local server when it runs, else keeps it. */
    public static String resolve(String property, String literal) {
        String local = System.getProperty(property);
        if (local == null || local.trim().isEmpty()) return literal;
        java.net.URI uri = java.net.URI.create(literal.trim());
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return local.replaceAll("/+$", "") + "/" + uri.getHost() + (path.isEmpty() ? "/" : path);
    }

    /** The people of the fawkes plan with this id as chat users; null when there is no such plan. */
    private java.util.List<JsonObject> fawkesPlanPeople(String id) {
        long eventId;
        try {
            eventId = FawkesState.parseId(id);
        } catch (HttpError e) {
            return null;
        }
        if (!fawkes.events.containsKey(eventId)) return null;
        java.util.List<JsonObject> people = new java.util.ArrayList<>();
        for (long personId : fawkes.eventPeople(eventId)) {
            JsonObject user = fawkes.users.get(personId);
            JsonObject chat = new JsonObject();
            chat.addProperty("id", String.valueOf(personId));
            chat.addProperty("username", user == null ? null : FawkesState.text(user, "name"));
            chat.addProperty("type", "user");
            if (user != null) chat.add("picture", user.get("picture_url"));
            people.add(chat);
        }
        return people;
    }

    private JsonObject fawkesChatUser(HttpCall call) {
        Long id = fawkes.requireUser(call);
        JsonObject user = fawkes.users.get(id);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", String.valueOf(id));
        String name = FawkesState.text(user, "name");
        chat.addProperty("username", name);
        chat.addProperty("type", "user");
        chat.add("picture", user.get("picture_url"));
        return chat;
    }
}
