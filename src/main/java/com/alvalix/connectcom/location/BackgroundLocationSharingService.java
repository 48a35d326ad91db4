/*
 * Keeps the user's location flowing to the backend from a started and bound service, in two modes:
 * a standard-frequency stream, and a real-time stream while one or more groups are being shared
 * with. A start intent with a group id adds that group, schedules its expiry as a delayed message
 * on a background handler thread and puts the service in the foreground. A start intent without
 * one falls back to standard sharing, and a null restart intent reloads the shared groups from the
 * server. Expiry messages, the notification's stop action and bound callers all end sharing
 * through turnOffRTLForGroup, whose results are handled on the main thread, where rtlGroups is
 * updated. A partial wake lock is held while streaming and released on destroy.
 */
package com.alvalix.connectcom.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.endpoint.main.ConnectAPI;
import com.alvalix.connectcom.map.ConnectUserLocationObservableProvider;
import com.alvalix.connectcom.models.RealTimeLocationShareDELETEResponse;
import com.alvalix.connectcom.models.RealTimeLocationShareGETResponse;
import com.alvalix.connectcom.models.UserLocationResponse;
import com.alvalix.connectcom.profile.LoggedInUser;
import com.alvalix.connectcom.profile.UserRepository;
import com.alvalix.connectcom.util.CrashUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;

import roboguice.service.RoboService;
import roboguice.util.Ln;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class BackgroundLocationSharingService extends RoboService {

    /**
     * One minute in milliseconds; isBetterLocation still accepts a more accurate fix that is older
     * than the last one by less than this.
     */
    static final int TIME_DIFFERENCE_THRESHOLD = 1000 * 60;
    public static final String EXTRA_BROADCAST_DURATION = "com.alvalix.EXTRA_BROADCAST_DURATION";
    public static final String EXTRA_GROUP_ID = "com.alvalix.EXTRA_GROUP_ID";
    private static final String RTL_THREAD_NAME = "RTL_SERVICE_THREAD";
    public static final int RTL_SERVICE_MESSAGE_CODE = 0;
    /**
     * Sharing lengths in milliseconds: 7,200,000 here, then 43,200,000 and 259,200,000 below, all
     * within int range.
     */
    public static final int BROADCAST_LENGTH_2HOURS = 1000 * 60 * 60 * 2;
    public static final int BROADCAST_LENGTH_12HOURS = 1000 * 60 * 60 * 12;
    public static final int BROADCAST_LENGTH_72HOURS = 1000 * 60 * 60 * 72;
    /**
     * Status values carried by RTLServiceCallback and by the ARG_RTL_STATUS extra of the
     * state-changed broadcast.
     */
    public static final String RTL_STATE_ON = "com.alvalix.RTL_STATE_ON";
    public static final String RTL_STATE_OFF = "com.alvalix.RTL_STATE_OFF";
    public static final String RTL_STATE_ERROR = "com.alvalix.RTL_STATE_ERROR";

    public static final int NOTIFICATION_ID = 10;
    /**
     * Written as 00, an octal literal whose value is 0; this and
     * STOP_FROM_NOTIFICATION_REQUEST_CODE key the two PendingIntents of the notification.
     */
    public static final int OPEN_MAIN_ACTIVITY_REQUEST_CODE = 00;
    public static final int STOP_FROM_NOTIFICATION_REQUEST_CODE = 10;
    public static final String REALTIME_LOCATION_WAKELOCK = "REALTIME_LOCATION_WAKELOCK";
    /**
     * Returned from onBind so clients can call this instance directly, for example
     * turnOffRTLForGroup with a callback.
     */
    private final IBinder binder = new RealTimeLocationServiceBinder();

    /**
     * Last location sent to the backend; each new fix is compared with it before it is reported.
     */
    private Location locLastUserLocation = null;

    @Inject
    private ConnectUserLocationObservableProvider connectUserLocationObservableProvider;
    private Subscription locationObservableSubscription;
    /**
     * True from subscribing until the location stream completes; tells the start methods whether
     * the current subscription must be cancelled before a new one replaces it.
     */
    private boolean subscribedToLocationObservable;

    @Inject
    private ConnectAPI connectAPI;

    @Inject
    private UserRepository userRepository;

    /**
     * Groups currently sharing in real time, keyed by group id; the register stored here is the
     * same object queued in that group's expiry message, which is how
     * removeScheduledMessageForGroup finds it.
     */
    private HashMap<String, RTLGroupRegister> rtlGroups;
    private HandlerThread handlerThread;
    private RTLThreadHandler rtlThreadHandler;
    /**
     * Created in onCreate, which runs on the main thread, so it posts to the main looper.
     */
    private Handler mainThreadHandler;
    private static final String ACTION_STOP_LOCATION_BROADCASTS = "com.alvalix.ACTION_STOP_LOCATION_BROADCASTS";
    private RTLStopActionReceiver rtlStopActionReceiver;

    /**
     * Holds only the latest deactivation request; each turnOffRTLForGroup call overwrites it.
     */
    private Subscription deactivateRTLSubscription;
    private PowerManager.WakeLock wakeLock;

    public static final String ARG_GROUP_ID = "com.alvalix.ARG_GROUP_ID";
    public static final String ARG_RTL_STATUS = "com.alvalix.ARG_RTL_STATUS";

    /**
     * The action string matches the filter from createRTLStateChangedBroadcastFilter, so receivers
     * registered with that filter get this broadcast.
     */
    public static Intent createRTLStateChangedBroadcastIntent(String groupId, String state) {
        Intent intent = new Intent();
        intent.setAction("com.alvalix.ACTION_RTL_STATE_CHANGED");
        intent.putExtra(BackgroundLocationSharingService.ARG_GROUP_ID, groupId);
        intent.putExtra(BackgroundLocationSharingService.ARG_RTL_STATUS, state);
        return intent;
    }

    public static IntentFilter createRTLStateChangedBroadcastFilter() {
        return new IntentFilter("com.alvalix.ACTION_RTL_STATE_CHANGED");
    }

    /**
     * Told the outcome of a turnOffRTLForGroup request on the main thread: RTL_STATE_OFF on
     * success, RTL_STATE_ERROR on failure.
     */
    public interface RTLServiceCallback {
        void onRTLStateChanged(String groupId, String status);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Ln.d("LOCATION service.onCreate()");

        // Set up only once per service instance. Restarts later merge in the groups from the server.
        if (rtlGroups == null) {
            rtlGroups = new HashMap<>();
        }

        mainThreadHandler = new Handler();

        // Background looper that runs the expiry messages and the blocking server fetch done on
        // restart; it is quit in onDestroy.
        handlerThread = new HandlerThread(RTL_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        rtlThreadHandler = new RTLThreadHandler(handlerThread.getLooper());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STOP_LOCATION_BROADCASTS);

        rtlStopActionReceiver = new RTLStopActionReceiver();
        // Receives the stop action fired from the notification's button; unregistered in
        // onDestroy.
        registerReceiver(rtlStopActionReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Ln.d("service.onStartCommand");

        if (intent != null) {
            String groupId = intent.getStringExtra(EXTRA_GROUP_ID);
            if (groupId != null && groupId.length() > 0) {
                // Despite the extra's name, the value is used as an end time in epoch seconds; a
                // missing extra gives 0, which makes the expiry run at once.
                long broadcastEndTimeInSeconds = intent.getLongExtra(EXTRA_BROADCAST_DURATION, 0);
                RTLGroupRegister rtlGroupRegister = new RTLGroupRegister(groupId, broadcastEndTimeInSeconds);

                // Must run before the put: removeScheduledMessageForGroup looks up the group's
                // previous register in rtlGroups to cancel its pending expiry, and after the put
                // it would find the new, unqueued register and leave the old expiry active.
                startBroadcastingRTL(rtlGroupRegister);
                rtlGroups.put(groupId, rtlGroupRegister);
                putInForeground();

            } else {
                // A start intent without a group id switches to standard-frequency sharing.
                startBroadcastingUserLocation();
            }
        } else {
            // A null intent means the system recreated the sticky service; the server fetch
            // blocks, so it runs on the handler thread and only the map swap is posted back to the
            // main thread.
            rtlThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, RTLGroupRegister> fetchedGroups = getGroupsWhereSharingRTL();

                    if (fetchedGroups.size() > 0) {
                        Ln.d("Restarting service with: " + fetchedGroups);
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Locally held entries override fetched ones with the same id,
                                // then every group gets its expiry rescheduled and the real-time
                                // stream restarted.
                                fetchedGroups.putAll(rtlGroups);
                                rtlGroups = fetchedGroups;
                                resyncDataFromServer();
                            }
                        });
                    }
                }
            });
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent handled above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Ln.d("Destroying service... bye!");

        if (locationObservableSubscription != null && !locationObservableSubscription.isUnsubscribed()) {
            locationObservableSubscription.unsubscribe();
        }

        if (deactivateRTLSubscription != null && !deactivateRTLSubscription.isUnsubscribed()) {
            deactivateRTLSubscription.unsubscribe();
        }

        if (rtlStopActionReceiver != null) {
            unregisterReceiver(rtlStopActionReceiver);
        }

        rtlThreadHandler.removeMessages(RTL_SERVICE_MESSAGE_CODE);
        handlerThread.quit();

        releaseWakeLock();
    }

    /**
     * Reschedules each group's expiry from its stored end time; each call also resubscribes the
     * real-time stream, so with several groups the stream is replaced once per group.
     */
    private void resyncDataFromServer() {
        for (String groupId : rtlGroups.keySet()) {
            RTLGroupRegister rtlGroupRegister = rtlGroups.get(groupId);
            startBroadcastingRTL(rtlGroupRegister);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Shows the ongoing notification that keeps the service in the foreground; tapping it opens
     * MainActivity, and its action button broadcasts ACTION_STOP_LOCATION_BROADCASTS to
     * RTLStopActionReceiver.
     */
    void putInForeground() {

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(
                this,
                OPEN_MAIN_ACTIVITY_REQUEST_CODE,
                mainActivityIntent,
                0);

        Intent stopLocationBroadcastsIntent = new Intent(ACTION_STOP_LOCATION_BROADCASTS);
        // FLAG_CANCEL_CURRENT discards any earlier stop PendingIntent with this request code and
        // creates a fresh one.
        PendingIntent stopBroadcastsPendingIntent = PendingIntent.getBroadcast(
                this,
                STOP_FROM_NOTIFICATION_REQUEST_CODE,
                stopLocationBroadcastsIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        int iconId = android.R.drawable.ic_lock_power_off;
        String notificationTitle = getString(R.string.rtl_service_stop_action);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon_connect_notification)
                        .setContentTitle(getResources().getString(R.string.connect))
                        .setContentText(getResources().getString(R.string.sharing_your_location_content))
                        .setTicker(getResources().getString(R.string.sharing_your_location_ticker))
                        .setContentIntent(mainActivityPendingIntent)
                        .addAction(iconId, notificationTitle, stopBroadcastsPendingIntent);

        // Repeated calls reuse NOTIFICATION_ID, so the same notification is updated instead of a
        // second one being shown.
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    private void startBroadcastingUserLocation() {
        Ln.d("Starting broadcasting user location");

        createAndAcquireWakeLock();
        // Cancels the previous stream, real-time or not, before subscribing at STANDARD_MAP
        // frequency, so the old stream does not keep reporting alongside the new one.
        if (subscribedToLocationObservable) {
            locationObservableSubscription.unsubscribe();
            locationObservableSubscription = null;
        }
        subscribeToUserLocationObservable();
    }

    private void startBroadcastingRTL(RTLGroupRegister rtlGroupRegister) {
        Ln.d("Starting broadcasting locations for group : " + rtlGroupRegister.getGroupId() + ", duration: " + rtlGroupRegister.getDuration());

        createAndAcquireWakeLock();

        removeScheduledMessageForGroup(rtlGroupRegister.getGroupId());

        Message message = rtlThreadHandler.obtainMessage(RTL_SERVICE_MESSAGE_CODE, rtlGroupRegister);

        // Delay until the group's end time: an end of (now + 7,200,000 ms) / 1000 seconds gives a
        // delay of about 7,200,000 ms; an end already past gives a negative delay, which Handler
        // treats as zero.
        long durationInMillis = (rtlGroupRegister.getDuration() * 1000) - System.currentTimeMillis();
        rtlThreadHandler.sendMessageDelayed(message, durationInMillis);

        // Same swap as in startBroadcastingUserLocation, but to the REAL_TIME frequency.
        if (subscribedToLocationObservable) {
            locationObservableSubscription.unsubscribe();
            locationObservableSubscription = null;
        }
        subscribeToRTLObservable();
    }

    private void removeScheduledMessageForGroup(String groupId) {
        RTLGroupRegister oldRtlGroupRegister = rtlGroups.get(groupId);
        if (oldRtlGroupRegister != null) {
            // Handler matches the queued message by its obj reference, so this only cancels the
            // very register that was queued.
            rtlThreadHandler.removeMessages(RTL_SERVICE_MESSAGE_CODE, oldRtlGroupRegister);
        }
    }

    private void subscribeToUserLocationObservable() {
        Observable<Location> locationObservable = connectUserLocationObservableProvider.getWithFrequency(ConnectUserLocationObservableProvider.Frequency.STANDARD_MAP);

        // Null fixes are filtered out so OnNewLocationListener always gets a location; errors are
        // only logged, and completion clears subscribedToLocationObservable.
        locationObservableSubscription = locationObservable
                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .subscribe(new OnNewLocationListener(), new OnLocationErrorListener(), new OnLocationSubscriptionCompleted());
        subscribedToLocationObservable = true;
    }

    private void subscribeToRTLObservable() {
        Observable<Location> locationObservable = connectUserLocationObservableProvider.getWithFrequency(ConnectUserLocationObservableProvider.Frequency.REAL_TIME);

        // Same pipeline as subscribeToUserLocationObservable, but at REAL_TIME frequency.
        locationObservableSubscription = locationObservable
                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .subscribe(new OnNewLocationListener(), new OnLocationErrorListener(), new OnLocationSubscriptionCompleted());
        subscribedToLocationObservable = true;
    }

    /**
     * The lock is created once and acquired only when not already held, so however often sharing
     * restarts, the single release in releaseWakeLock frees it.
     */
    private void createAndAcquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    REALTIME_LOCATION_WAKELOCK);
        }

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void reportLocationToBackend(Location location) {
        Ln.d("LOCATION Report location to backend");

        // Sends the fix as decimal strings without waiting; the result is only logged, and a
        // failure neither retries nor changes locLastUserLocation.
        connectAPI.updateUserLocation(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken(), Double.toString(location.getLatitude()), Double.toString(location.getLongitude()))
                .subscribe(new Action1<UserLocationResponse>() {
                    @Override
                    public void call(UserLocationResponse userLocationResponse) {
                        Ln.d("Location updated, response: "+userLocationResponse.toString());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Ln.e("Error while sending real time location to server");
                    }
                });
    }

    private void turnOffRTLForAllRemainingGroups() {
        // Iterates over a copied list of ids because the success callbacks of these requests
        // remove entries from rtlGroups.
        List<String> groupIds = new ArrayList<>(rtlGroups.keySet());
        for (String groupId : groupIds) {
            turnOffRTLForGroup(groupId);
        }
    }

    private void turnOffRTLForGroup(String groupId) {
        turnOffRTLForGroup(groupId, false);
    }

    public void turnOffRTLForGroup(String groupId, boolean finishIfNoMoreGroups) {
        turnOffRTLForGroup(groupId, finishIfNoMoreGroups, null);
    }

    /**
     * Cancels the group's expiry right away, then asks the server to stop sharing; rtlGroups
     * changes only on success, on the main thread. With no logged-in user nothing is sent and the
     * callback is never called.
     */
    public void turnOffRTLForGroup(final String groupId, final boolean finishIfNoMoreGroups, final RTLServiceCallback rtlServiceCallback) {
        Ln.d("Stopping RTL for group " + groupId);
        removeScheduledMessageForGroup(groupId);

        LoggedInUser loggedInUser = userRepository.getLoggedInUser();
        if (loggedInUser != null) {
            deactivateRTLSubscription = connectAPI.deactivateLocationSharing(loggedInUser.getId(), loggedInUser.getSessionToken(), groupId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RealTimeLocationShareDELETEResponse>() {
                        @Override
                        public void call(RealTimeLocationShareDELETEResponse realTimeLocationShareDELETEResponse) {
                            Ln.d("Stopped RTL for group " + groupId);
                            rtlGroups.remove(groupId);

                            // finishIfNoMoreGroups lets a bound caller end the whole service once
                            // the last group has been stopped.
                            if (finishIfNoMoreGroups && rtlGroups.isEmpty()) {
                                stopForeground(true);
                                stopSelf();
                            }
                            if(rtlServiceCallback != null){
                                rtlServiceCallback.onRTLStateChanged(groupId, RTL_STATE_OFF);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Ln.e("Couldn't stop RTL for group: " + groupId);
                            if (rtlServiceCallback != null) {
                                rtlServiceCallback.onRTLStateChanged(groupId, RTL_STATE_ERROR);
                            }
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            Ln.d("Completed stopping RTL for group " + groupId);
                        }
                    });
        }
    }

    /**
     * Blocking server call run on the handler thread; returns an empty map when there is no
     * logged-in user or the call fails, which onStartCommand treats as nothing to restore.
     */
    private HashMap<String, RTLGroupRegister> getGroupsWhereSharingRTL() {
        HashMap<String, RTLGroupRegister> rtlGroups = new HashMap<>();

        if(userRepository != null && userRepository.getLoggedInUser() != null) {
            try{
                RealTimeLocationShareGETResponse realTimeLocationShareGETResponse = connectAPI.syncGetGroupsWhereSharingRTL(userRepository.getLoggedInUser().getId(), userRepository.getLoggedInUser().getSessionToken());
                if (realTimeLocationShareGETResponse != null) {
                    List<RealTimeLocationShareGETResponse.Group> locations = realTimeLocationShareGETResponse.getGroups();
                    for (RealTimeLocationShareGETResponse.Group group : locations) {
                        // The expiration time becomes the register's end time in seconds, as
                        // startBroadcastingRTL reads it.
                        rtlGroups.put(group.getGroup_id(), new RTLGroupRegister(group.getGroup_id(), group.getExpiration_time()));
                    }
                }
            } catch (RetrofitError error) {
                Ln.e(error);
                if(error.getMessage().contains("No connectivity")){

                }
            } catch (Exception e){
                // Other failures are also reported through CrashUtils, while Retrofit errors are
                // only logged.
                Ln.e(e);
                CrashUtils.reportCaughtException(e);
            }
        } else{
            Ln.e("getGroupsWhereSharingRTL: Cannot get logged in user");
        }

        return rtlGroups;
    }

    /**
     * True with no old fix, or when the new fix is both newer and more accurate; a more accurate
     * but older fix still wins unless it is a full minute or more older. For example, old at
     * 100,000 ms with accuracy 20 and new at 50,000 ms with accuracy 10 differ by -50,000, so the
     * new fix is better; a new fix at 30,000 ms differs by -70,000 and is rejected. An equally or
     * less accurate fix is never better, even if it is newer.
     */
    boolean isBetterLocation(Location oldLocation, Location newLocation) {

        // Without a previous location any new one counts as better
        boolean isBetter = oldLocation == null;

        if (oldLocation != null) {
            boolean isNewer = newLocation.getTime() > oldLocation.getTime();
            boolean isMoreAccurate = newLocation.getAccuracy() < oldLocation.getAccuracy();

            if (isMoreAccurate && isNewer) {
                isBetter = true;
            } else if (isMoreAccurate && !isNewer) {
                long timeDifference = newLocation.getTime() - oldLocation.getTime();
                isBetter = !(timeDifference <= -TIME_DIFFERENCE_THRESHOLD);
            }
        }

        return isBetter;
    }

    /**
     * Local binder that hands bound clients the service instance itself.
     */
    public class RealTimeLocationServiceBinder extends Binder {
        public BackgroundLocationSharingService getService() {
            return BackgroundLocationSharingService.this;
        }
    }

    private class RTLStopActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops every group at once: pending expiries are cleared, each group is deactivated
            // on the server without finishing the service, and sharing drops back to the
            // standard-frequency stream.
            if (intent.getAction().equals(ACTION_STOP_LOCATION_BROADCASTS)) {
                rtlThreadHandler.removeMessages(RTL_SERVICE_MESSAGE_CODE);
                turnOffRTLForAllRemainingGroups();
                stopForeground(true);
                startBroadcastingUserLocation();
            }
        }
    }

    /**
     * Runs on handlerThread's looper; each message carries the RTLGroupRegister whose end time has
     * arrived.
     */
    private class RTLThreadHandler extends Handler {

        private RTLThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Ln.d("Handling message");

            RTLGroupRegister rtlGroupRegister = (RTLGroupRegister) msg.obj;
            // The callback arrives on the main thread; once the last group is gone, the
            // notification is removed and the service keeps running with standard-frequency
            // sharing instead of stopping.
            turnOffRTLForGroup(rtlGroupRegister.getGroupId(), false, new RTLServiceCallback() {
                @Override
                public void onRTLStateChanged(String groupId, String status) {
                    if (RTL_STATE_OFF.equals(status) && rtlGroups.isEmpty()) {
                        stopForeground(true);
                        startBroadcastingUserLocation();
                    }
                }
            });
        }
    }

    private class OnNewLocationListener implements Action1<Location> {
        @Override
        public void call(Location location) {
            Ln.d("LOCATION onNewLocation: %s", location.toString());

            // The first fix is always sent; later ones only when isBetterLocation prefers them
            // over the last fix sent.
            if (locLastUserLocation == null) {
                locLastUserLocation = location;
                reportLocationToBackend(location);
            } else if (isBetterLocation(locLastUserLocation, location)) {
                locLastUserLocation = location;
                reportLocationToBackend(location);
            }
        }
    }

    private class OnLocationErrorListener implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            Ln.e("Error on realtime location observable: ");
            Ln.e(throwable.getMessage());
        }
    }

    private class OnLocationSubscriptionCompleted implements Action0 {
        @Override
        public void call() {
            // Lets the next start call skip unsubscribing a stream that has already ended.
            subscribedToLocationObservable = false;
        }
    }

    /**
     * Value object for one shared group; duration holds the end time in epoch seconds, not a
     * length.
     */
    private class RTLGroupRegister {
        private final String groupId;
        private final long duration;

        private RTLGroupRegister(String groupId, long duration) {
            this.groupId = groupId;
            this.duration = duration;
        }

        public String getGroupId() {
            return groupId;
        }

        public long getDuration() {
            return duration;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RTLGroupRegister that = (RTLGroupRegister) o;

            // Equal only when both id and end time match; hashCode folds the 64-bit end time into
            // an int by xoring its two halves.
            return duration == that.duration && groupId.equals(that.groupId);
        }

        @Override
        public int hashCode() {
            int result = groupId.hashCode();
            result = 31 * result + (int) (duration ^ (duration >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "RTLGroupRegister{" +
                    "groupId='" + groupId + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }
}
