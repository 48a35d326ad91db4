/*
 * Drives fawkes's background work by calling each system entry point directly under Robolectric,
 * then checks the results in Realm, in the shadow system services and on LocalBackend. It covers
 * push notifications, token refresh, contacts sync, time-zone updates, the offline banner and
 * offline message storage. Most tests sign in through the app's own AuthApi, then fire an alarm or
 * broadcast that starts an IntentService. runStartedIntentService takes that started intent off
 * the shadow application and runs its handler in the test thread. provided pulls objects out of
 * the app's dependency graph by reflection, so tests work on the same repository and session
 * instances the app uses. Realm's default database is deleted before each test, so no stored user
 * or message carries over.
 */
package com.alvalix.fawkes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;

import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.api.auth.AuthApi;
import com.alvalix.fawkes.api.auth.models.AuthenticateProviderRequest;
import com.alvalix.fawkes.api.auth.models.AuthenticationData;
import com.alvalix.fawkes.api.auth.models.PhoneNumber;
import com.alvalix.fawkes.api.auth.models.User;
import com.alvalix.fawkes.core.Constants;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.Injector;
import com.alvalix.fawkes.core.LoggedInUser;
import com.alvalix.fawkes.core.OnlineStore;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.gcm.ConnectGcmListenerService;
import com.alvalix.fawkes.gcm.ConnectInstanceIDListenerService;
import com.alvalix.fawkes.gcm.NotificationType;
import com.alvalix.fawkes.models.RealmMessage;
import com.alvalix.fawkes.models.RealmPerson;
import com.alvalix.fawkes.receivers.AlarmReceiver;
import com.alvalix.fawkes.services.ContactsSyncService;
import com.alvalix.local.LocalBackend;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.gson.JsonObject;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Provider;

/** fawkes's background jobs, each from its system entry point, against LocalBackend. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends FawkesBackend {

    /**
     * Gives provider tokens and phone numbers unique suffixes; seeding with nanoTime makes values
     * differ between runs as well as within one.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.nanoTime());

    private Application app;

    @Before
    public void clearRealm() {
        app = RuntimeEnvironment.getApplication();
        // Removes the stored signed-in user and messages left by an earlier test.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
    }

    // ---- push notifications

    @Test
    public void pushOfEachTypeShowsANotificationThatOpensTheEvent() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (NotificationType type : NotificationType.values()) {
            // Every type gets the same path, so each notification should open event 7.
            push(type.getBackendType(), "/events/7", type + " text");
        }
        // The two chat/detail stacks, one invite id for both invite kinds, the default id 1.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Types that share an id replace one another instead of adding a notification.
        assertEquals(4, shown.size());
        Notification chat = shadowOf(nm).getNotification(2);
        Intent open = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The event id is parsed from the path "/events/7" to 7, and the same path becomes the
        // data URI.
        assertEquals(7, open.getIntExtra(Constants.INSTANCE.getEXTRA_EVENT_ID(), -1));
        assertEquals("connect://events/7", open.getDataString());
        assertNotNull(shadowOf(nm).getNotification(1)); // unknown type: the default notification

        // A second chat line stacks; deleting the notification (its delete intent reaches
        // NotificationDeletedReceiver) starts the stack over.
        push("message.created", "/events/7", "second");
        // With two messages on the stack the text becomes a count, not the latest line.
        assertEquals("You have 2 messages", text(shadowOf(nm).getNotification(2)));
        // Sending the delete intent and idling lets its receiver run before the next push.
        sendAndIdle(shadowOf(nm).getNotification(2).deleteIntent);
        push("message.created", "/events/7", "after delete");
        assertEquals("after delete", text(shadowOf(nm).getNotification(2)));

        // A push without a path shows nothing; the instance id service only logs a refresh.
        push("message.created", null, "no path");
        // Only the count is checked: the push without a path must not add a fifth notification.
        assertEquals(4, shadowOf(nm).size());
        // No assertion follows; the test fails only if handling the refresh throws.
        Robolectric.buildService(ConnectInstanceIDListenerService.class).create().startCommand(0, 1);
    }

    // ---- token refresh

    @Test
    public void refreshAlarmGetsANewAccessTokenIntoRealm() throws Exception {
        // No phone is given, so the session is saved and there is a stored user whose token can be
        // refreshed.
        signIn("refresh", null);
        String before = storedUser().getAccessToken();
        alarm(Constants.INSTANCE.getACTION_REFRESH_AUTH_TOKEN());
        // AlarmReceiver only starts the service; running the started intent does the refresh
        // itself.
        runStartedIntentService();
        String after = storedUser().getAccessToken();
        assertNotNull(after);
        assertNotEquals(before, after);
        // The next run is the normal one, sixteen hours away.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms()).getNextScheduledAlarm();
        // Only a lower bound of 15 hours is checked, so a normal run sixteen hours out passes
        // while a retry scheduled soon after fails.
        assertTrue(next.triggerAtTime - android.os.SystemClock.elapsedRealtime() > 15 * 3600 * 1000L);
    }

    @Test
    public void refreshForAnAccountGoneFromTheServerSchedulesARetry() throws Exception {
        int me = signIn("gone", null);
        String token = storedUser().getAccessToken();
        AuthApi auth = provided("provideAuthAPIProvider");
        // Removes the account on the server with its own token, so the refresh that follows hits
        // an account that no longer exists.
        auth.unregisterUserById(OnlineStore.Companion.authorizationHeaderValue(token), new BigDecimal(me)).toBlocking().first();
        alarm(Constants.INSTANCE.getACTION_REFRESH_AUTH_TOKEN());
        runStartedIntentService();
        // A failed refresh must leave the stored token as it was.
        assertEquals(token, storedUser().getAccessToken());
        Intent retry = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
        // The retry alarm's intent carries the count of tries so far, here 1.
        assertEquals(1, retry.getIntExtra(Constants.INSTANCE.getEXTRA_RETRY_COUNT(), -1));
    }

    // ---- contacts sync

    @Test
    public void contactsAreUploadedMatchedAndStoredInRealm() throws Exception {
        // Four digits between 1000 and 9999; for example a counter value with remainder 234 gives
        // "+16505551234".
        String friendPhone = "+1650555" + (1000 + NEXT.incrementAndGet() % 9000);
        // Made first with a phone, so no session is saved for it and "me" below becomes the app's
        // user.
        signIn("friend", friendPhone);
        int me = signIn("me", null);
        // Ann's number matches the registered friend; Bob's number belongs to no account.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneContacts(
                new String[]{"a", "Ann", "Friend", friendPhone}, new String[]{"b", "Bob", "Stranger", "+16505550000"}));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);

        // startInUploadMode only starts the service; its intent is taken back from the shadow
        // application to run it by hand.
        ContactsSyncService.Companion.startInUploadMode(app);
        Intent uploadIntent = shadowOf(app).getNextStartedService();
        ContactsSyncService upload = Robolectric.buildIntentService(ContactsSyncService.class, uploadIntent).create().get();
        // onHandleIntent is protected, so reflection opens it to call it directly.
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // On a worker thread, as IntentService runs it: it waits there for S3's TransferService.
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(upload, uploadIntent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        // Polls up to 300 times, 50 ms apart, about 15 seconds in all. Each turn takes the next
        // started service intent, starts a TransferService for it when it is one and idles the
        // main looper. Intents of other services are taken off the queue and dropped.
        for (int i = 0; i < 300 && worker.isAlive(); i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(TransferService.class.getName())) {
                Robolectric.buildService(TransferService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Reached whether or not the worker finished; a missing alarm then fails with the message
        // below.
        ShadowAlarmManager.ScheduledAlarm download = shadowOf(alarms()).getNextScheduledAlarm();
        assertNotNull("no download alarm after the upload", download);
        Intent alarmIntent = shadowOf(download.operation).getSavedIntent();
        // The uploaded file's key is stored under the signed-in user's id.
        assertTrue(alarmIntent.getStringExtra(Constants.INSTANCE.getEXTRA_S3_FILE_KEY()).startsWith("data/" + me + "/"));

        // Sending the alarm's pending intent and idling lets AlarmReceiver start the download
        // service.
        sendAndIdle(download.operation); // AlarmReceiver starts the download
        runStartedIntentService();
        List<RealmPerson> people = Realm.getDefaultInstance().where(RealmPerson.class).findAll();
        // Both phone contacts end up stored, matched or not.
        assertEquals(2, people.size());
        for (RealmPerson p : people) {
            // The name is the failure message; only Ann, whose number belongs to an account, must
            // be marked registered.
            assertEquals(p.getName(), "Ann".equals(p.getName()), p.getRegistered());
        }
    }

    // ---- time zone

    @Test
    public void timeZoneChangeIsSentToTheBackend() throws Exception {
        int me = signIn("tz", null);
        TimeZone before = TimeZone.getDefault();
        // India Standard Time is UTC+5:30, so the expected offset below is 5.5 × 60 = 330 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The finally block restores the old default zone so later tests don't run in this one.
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // Idling delivers the broadcast, and its receiver starts the update service run next.
            shadowOf(Looper.getMainLooper()).idle();
            runStartedIntentService();
        } finally {
            TimeZone.setDefault(before);
        }
        JsonObject zone = LocalBackend.fawkesTimezone(me);
        assertEquals("Asia/Kolkata", zone.get("timezoneName").getAsString());
        assertEquals(330, zone.get("timezoneOffset").getAsInt());
    }

    @Test
    public void timeZoneUpdateWhileOfflineSchedulesARetry() throws Exception {
        int me = signIn("tz-offline", null);
        // The alarm fires with no network, so the update must not reach the server.
        setNetwork(false);
        alarm(Constants.INSTANCE.getACTION_UPDATE_TIMEZONE());
        runStartedIntentService();
        // Nothing was stored for this user on the backend.
        assertEquals(null, LocalBackend.fawkesTimezone(me));
        Intent retry = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
        // The retry alarm repeats the same action with a retry count of 1.
        assertEquals(Constants.INSTANCE.getACTION_UPDATE_TIMEZONE(), retry.getAction());
        assertEquals(1, retry.getIntExtra(Constants.INSTANCE.getEXTRA_RETRY_COUNT(), -1));
    }

    // ---- connectivity banner

    @Test
    public void losingTheNetworkShowsTheOfflineBanner() throws Exception {
        signIn("banner", null);
        // The activity is created, started and resumed, but its pending bindings don't run on
        // their own here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // The view bound to viewModel.connected ? GONE : VISIBLE in activity_main.
        Field bindingField = MainActivity.class.getDeclaredField("binding");
        bindingField.setAccessible(true);
        android.databinding.ViewDataBinding binding = (android.databinding.ViewDataBinding) bindingField.get(main);
        // The generated binding's field for the banner is read by its generated name.
        Field bannerField = binding.getClass().getDeclaredField("mboundView1");
        bannerField.setAccessible(true);
        View banner = (View) bannerField.get(binding);
        binding.executePendingBindings(); // as the next frame would, once the window shows
        assertTrue(main.getViewModel().isConnected());
        assertEquals(View.GONE, banner.getVisibility());

        // setNetwork broadcasts the change; idling delivers it so the view model updates before
        // the bindings run.
        setNetwork(false);
        shadowOf(Looper.getMainLooper()).idle();
        binding.executePendingBindings();
        assertTrue(!main.getViewModel().isConnected());
        assertEquals(View.VISIBLE, banner.getVisibility());

        setNetwork(true);
        shadowOf(Looper.getMainLooper()).idle();
        binding.executePendingBindings();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void messageTheReconnectSyncCannotPostStaysStoredForTheNextSync() throws Exception {
        signIn("sync", null);
        DataRepository repository = provided("provideDataRepositoryProvider");
        // Offline before sendMessage, so the message cannot be posted then and is kept on the
        // phone.
        setNetwork(false);
        shadowOf(Looper.getMainLooper()).idle();
        RealmMessage message = new RealmMessage();
        message.setGroupId(4242); // a chat the server no longer has, so its post fails
        message.setText("written offline");
        repository.sendMessage(message).subscribe();
        // The cid finds the message in Realm later, including the copy the sync puts back.
        String cid = message.getCid();

        setNetwork(true); // the sync takes the stored message out and posts it
        RealmMessage kept = null;
        // Polls up to 100 times, 50 ms apart, idling the main looper so the sync's work can
        // advance.
        for (int i = 0; i < 100 && kept == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            kept = Realm.getDefaultInstance().where(RealmMessage.class).equalTo(RealmMessage.Companion.getFIELD_CID(), cid).findFirst();
            if (kept == null) Thread.sleep(50);
        }
        assertNotNull("the unsent message was lost", kept);
        assertNotSame("the sync did not run", message, kept); // the sync's copy, put back
        assertEquals("written offline", kept.getText());
    }

    @Test
    public void chatOpenedOfflineShowsTheStoredMessages() throws Exception {
        signIn("offline", null);
        DataRepository repository = provided("provideDataRepositoryProvider");
        // Offline before sending, so the message is only kept on the phone.
        setNetwork(false);
        shadowOf(Looper.getMainLooper()).idle();
        RealmMessage message = new RealmMessage();
        message.setGroupId(4343);
        message.setText("kept on the phone");
        repository.sendMessage(message).subscribe();

        // A thread-safe list, since the test thread reads it while emissions may arrive from
        // elsewhere.
        List<RealmMessage> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
        repository.getStreamOfMessages(4343).subscribe(shown::addAll);
        repository.loadMessages(4343, System.currentTimeMillis());
        // Polls up to 100 times, 50 ms apart, until the stream has emitted something.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The network is restored before asserting, so a failure doesn't leave it off.
        setNetwork(true);
        assertTrue("no stored message was shown", !shown.isEmpty());
        assertEquals("kept on the phone", shown.get(0).getText());
    }

    @Test
    public void aChatGroupOfOnlyTheUserIsRefused() throws Exception {
        RealmPerson self = new RealmPerson();
        self.setId(signIn("solo", null));
        DataRepository repository = provided("provideDataRepositoryProvider");
        try {
            // The only member is the signed-in user; an IllegalArgumentException passes, and any
            // other exception fails the test.
            repository.createChatGroup("Just me", Collections.singletonList(self));
            throw new AssertionError("a group of the user alone was made");
        } catch (IllegalArgumentException expected) {
        }
    }

    // ---- helpers

    /** Delivers a push the way the GCM stand-in does: extras of an intent started on the listener. */
    private void push(String type, String path, String text) {
        // The path extra is left out when null; the listener is then started once with these
        // extras.
        Intent intent = new Intent(app, ConnectGcmListenerService.class);
        intent.putExtra("from", "gcm-sender");
        intent.putExtra("type", type);
        if (path != null) intent.putExtra("path", path);
        intent.putExtra("notification_text", text);
        Robolectric.buildService(ConnectGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void sendAndIdle(android.app.PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled pending intent fails the test instead of being ignored.
            throw new AssertionError(e);
        }
        // Idling runs whatever the sent intent delivered to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An alarm of the action fired at AlarmReceiver, as AlarmManager would. */
    private void alarm(String action) {
        // Calls onReceive directly; no alarm is scheduled and no time passes.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).setAction(action));
    }

    private void runStartedIntentService() throws Exception {
        // Takes the next started service intent off the shadow application's queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", started);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.IntentService> type =
                (Class<? extends android.app.IntentService>) Class.forName(started.getComponent().getClassName());
        // Loads the service class by the intent's component name, then builds it and runs its
        // handler in the test thread.
        Robolectric.buildIntentService(type, started).create().handleIntent();
    }

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is always wifi; only its connected state changes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
        // The broadcast only reaches receivers when the main looper is idled, which callers do.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private LoggedInUser storedUser() {
        // The first stored user, or null when none has been saved.
        return Realm.getDefaultInstance().where(LoggedInUser.class).findFirst();
    }

    /**
     * A registered user made through the app's AuthApi on LocalBackend (phone sign-in, then the
     * registration update); unless a phone is given, the session is saved with the app's own
     * UserSessionManager as registration does. Returns the user id.
     */
    private int signIn(String name, String phone) throws Exception {
        AuthApi auth = provided("provideAuthAPIProvider");
        AuthenticateProviderRequest request = new AuthenticateProviderRequest();
        request.setProviderType(AuthenticateProviderRequest.ProviderTypeEnum.DIGITS);
        // The counter suffix gives each sign-in a distinct provider token, so repeated names still
        // make new accounts.
        request.setProviderToken(name + "-" + NEXT.incrementAndGet());
        request.setDeviceId("device-" + name);
        AuthenticationData data = auth.authenticateProvider(request).toBlocking().first().getData();
        User user = new User();
        // With a phone the name is always "Ann", which the contacts test matches against its phone
        // contact.
        user.setName(phone == null ? name : "Ann");
        user.setSurname("Test");
        if (phone != null) {
            PhoneNumber number = new PhoneNumber();
            number.setNumber(phone);
            user.setPhoneNumbers(Collections.singletonList(number));
        }
        auth.updateUserById(OnlineStore.Companion.authorizationHeaderValue(data.getAccessToken()),
                new BigDecimal(data.getUserId()), user).toBlocking().first();
        // Only accounts without a phone become the app's signed-in user; phone accounts exist on
        // the server alone.
        if (phone == null) {
            UserSessionManager session = provided("provideUserSessionManagerProvider");
            // The expiry from the server is turned by the app's own method into the refresh time
            // it stores.
            session.saveUserSessionData(data.getAccessToken(), session.expiresInToRefreshAfter(data.getAccessTokenExpiresIn()),
                    data.getRefreshToken(), data.getUserId().toString(), data.getUserId(), "device-" + name);
        }
        return data.getUserId();
    }

    /** The app graph's own instance of a binding. */
    @SuppressWarnings("unchecked")
    private <T> T provided(String providerField) throws Exception {
        // The field name must match the component's generated provider field, or getDeclaredField
        // throws NoSuchFieldException.
        Object component = Injector.INSTANCE.obtain(app);
        Field f = component.getClass().getDeclaredField(providerField);
        f.setAccessible(true);
        return ((Provider<T>) f.get(component)).get();
    }

    /** The phone's contacts: name and phone rows of ContactsContract.Data, one contact per {key, first, last, number}. */
    static final class PhoneContacts extends ContentProvider {
        /**
         * Each entry holds {key, first, last, number}, indexed 0 to 3 in query.
         */
        private final String[][] contacts;

        PhoneContacts(String[]... contacts) {
            this.contacts = contacts;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection; selection, arguments and sort order are
            // ignored, so every query returns every row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] c : contacts) {
                // Two rows per contact, one for the name and one for the phone, so two contacts
                // give four rows.
                cursor.addRow(row(projection, ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.Data.LOOKUP_KEY, c[0], StructuredName.GIVEN_NAME, c[1], StructuredName.FAMILY_NAME, c[2]));
                cursor.addRow(row(projection, ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.Data.LOOKUP_KEY, c[0], Phone.NUMBER, c[3]));
            }
            return cursor;
        }

        /** A row with the named columns set; typed columns that alias one data column share a value. */
        private static Object[] row(String[] projection, String... namesAndValues) {
            // Columns the row does not name stay null.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                for (int j = 0; j < namesAndValues.length; j += 2) {
                    // Only the first matching pair fills a column, since a filled cell is skipped;
                    // names and values alternate in the varargs.
                    if (projection[i].equals(namesAndValues[j]) && row[i] == null) row[i] = namesAndValues[j + 1];
                }
            }
            return row;
        }

        /**
         * Creation always succeeds; the other methods do nothing and report no type, no URI and no
         * changed rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
