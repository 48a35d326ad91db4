/*
 * Downloads events near the logged-in user's current location, stores them locally, and reruns
 * itself every twelve hours. onHandleIntent acts only on the download action. It cancels the
 * pending alarm, checks that the connections database is open and that a user with an id and
 * session token is logged in, fetches nearby events from the API for the current location, stores
 * them through the DAO and sends a local "connection.updated" broadcast. Its finally block
 * releases the wakeful intent and schedules the next alarm, so the cycle continues whether the run
 * succeeded, was skipped or failed. Cancelling and scheduling both build the alarm's PendingIntent
 * through the same receiver helper.
 */
package com.alvalix.connectcom.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alvalix.connectcom.ConnectApplication;
import com.alvalix.connectcom.EventServiceAlarmReceiver;
import com.alvalix.connectcom.EventsHashes;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.activities.Event;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.map.ConnectUserLocationObservableProvider;
import com.alvalix.connectcom.people.ConnectionsDao;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import roboguice.service.RoboIntentService;
import roboguice.util.Ln;

import rx.Subscription;

public class ConnectEventsService extends RoboIntentService {
    private static final String ACTION_DOWNLOAD_EVENT_DATA = "com.alvalix.ACTION_DOWNLOAD_EVENT_DATA";
    public static final String ACTION_START_EVENT_SERVICE = "com.alvalix.ACTION_START_EVENT_SERVICE";
    
    /**
     * Twelve hours in milliseconds: 1000 * 3600 * 12 = 43,200,000. It is computed in int
     * arithmetic, well under Integer.MAX_VALUE, and then widened to long.
     */
    private static final long TWELVE_HOURS = 1000 * 3600 * 12;

    private final IBinder iBinder = new ConnectEventsBinder();
    private final List<Subscription> subscriptions = Lists.newArrayList();
    private Subscription locationObservableSubscription;
    private Subscription eventsObservableSubscription;
    private boolean subscribedToLocationObservable;

    @Inject
    private ConnectUserLocationObservableProvider connectUserLocationObservableProvider;
    /**
     * These collaborators are injected by RoboGuice; the user repository supplies the id and
     * session token sent with the events request.
     */
    @Inject UserRepository userRepository;
    @Inject ConnectAPI connectAPI;
    @Inject ConnectionsDao connectionsDao;
    @Inject EventsHashes eventsHashes;

    public ConnectEventsService() {
        super("ConnectEventsService");
    }

    /**
     * Builds the intent that starts a download run; the action must be ACTION_DOWNLOAD_EVENT_DATA
     * because onHandleIntent ignores any other action.
     */
    public static Intent buildStartIntent(Context context) {
        Intent intent = new Intent(context, ConnectEventsService.class);
        intent.setAction(ACTION_DOWNLOAD_EVENT_DATA);
        return intent;
    }

    /**
     * Schedules a one-shot wakeup alarm delayInMilliseconds from now on the elapsed-realtime
     * clock, which keeps counting while the device sleeps. The alarm fires once, so each run must
     * call this to get the next one. An exception here is only logged, and then this service
     * schedules no further run.
     */
    private void setNextAlarm(long delayInMilliseconds) {
        try {
            Ln.d("Setting Event Service alarms");
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = EventServiceAlarmReceiver.buildEventServicePendingIntent(this);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayInMilliseconds, pendingIntent);
        } catch (Exception e) {
            Ln.e("Error while setting next alarm for event service: %s", e);
        }
    }
    

    @Override
    protected void onHandleIntent(Intent intent) {
        Ln.d("ConnectEventsService.onHandleIntent");
        switch(intent.getAction()) {
            case ACTION_DOWNLOAD_EVENT_DATA:
                // The try/finally makes the wake lock release and the twelve-hour reschedule
                // happen on every pass through this case, whether the user was not ready, the
                // download threw, or it succeeded.
                try {
                    // Clears any alarm still pending before this run does its work; the finally
                    // block then sets a fresh one.
                    cancelPendingAlarms();

                    // Only do something if user is already logged-in
                    if (isUserLoggedAndAppReady()) {
                        // RetrofitErrors are caught inside the download, so the broadcast is still
                        // sent after a failed request; any other exception skips it and lands in
                        // the catch below.
                        downloadAndSaveEventData();
                        // Notify listeners that connections were updated.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("connection.updated"));
                    }
                } catch (Exception e) {
                    Ln.e("Error while getting and persisting event data: %s", e);
                } finally {
                    // Finish the intent to release the wake lock
                    EventServiceAlarmReceiver.completeWakefulIntent(intent);
                    // Set the next alarm
                    setNextAlarm(TWELVE_HOURS);
                }
                break;

        }
    }

    /**
     * Cancels the alarm matching the PendingIntent the receiver helper builds, which is the same
     * helper setNextAlarm uses to schedule.
     */
    private void cancelPendingAlarms() {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = EventServiceAlarmReceiver.buildEventServicePendingIntent(this);
        alarmManager.cancel(pendingIntent);
    }
    
    /**
     * Does nothing when there is no logged-in user or no current location, leaving previously
     * stored events unchanged. On a RetrofitError it logs the error and, when the message mentions
     * missing connectivity, shows a short toast; the stored events are then not touched.
     */
    private void downloadAndSaveEventData() {
        Ln.d("***EVENTS Downloading data");
        
        final Location currentBestLocation = getCurrentLocation();
        Ln.d("***EVENTS Current best location: %s", currentBestLocation);

        if (userRepository.getLoggedInUser() != null && currentBestLocation != null) {
            try {
                ArrayList<Event> connectEventsResponse = connectAPI.getNearbyEvents(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), currentBestLocation.getLatitude(), currentBestLocation.getLongitude());
                Ln.d("***EVENTS connectEventsResponse: %s", connectEventsResponse);

                // onHandleIntent runs on the IntentService worker thread, so this blocking store
                // does not block the main thread.
                connectionsDao.storeEventsBlocking(connectEventsResponse);
                Ln.d("***EVENTS response saved on local db");
            } catch (RetrofitError e) {
                Ln.e(e);
                // ERROR if no connectivity
                if (e.getMessage().contains("No connectivity")) {
                    Toast.makeText(this, getString(R.string.error_no_connectivity), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * True only when the application context exists, the connections database is non-null and
     * open, and the logged-in user has both an id and a session token. Any missing piece turns the
     * whole run into a no-op apart from the alarm handling.
     */
    private boolean isUserLoggedAndAppReady() {
        boolean result = false;
        // Check valid context.
        if (getApplicationContext() != null) {
            // DB needs to be opened, if not this service cannot do anything.
            SQLiteDatabase db = ConnectApplication.getConnectionsDB();
            if (db != null && db.isOpen() && userRepository != null && userRepository.getLoggedInUser() != null && userRepository.getLoggedInUser().getId() != null && userRepository.getLoggedInUser().getSessionToken() != null) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * May return null when no location is available, which downloadAndSaveEventData treats as a
     * reason to skip the request.
     */
    private Location getCurrentLocation() {
        return connectUserLocationObservableProvider.getMyLocationNow();
    }

    /**
     * Hands a bound client the running service instance itself, so the client can call the
     * service's public methods directly.
     */
    public class ConnectEventsBinder extends Binder {
        public ConnectEventsService getService() {
            return ConnectEventsService.this;
        }
    }
        
}
