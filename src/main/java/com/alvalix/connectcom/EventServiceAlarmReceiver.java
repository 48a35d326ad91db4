/*
 * Builds the broadcast PendingIntent used to schedule the events service. When that broadcast
 * arrives, it starts ConnectEventsService while WakefulBroadcastReceiver holds a wake lock.
 */
package com.alvalix.connectcom;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.alvalix.connectcom.services.ConnectEventsService;

import roboguice.util.Ln;

/**
 * A Receiver that handles Event Service Alarms
 */
public class EventServiceAlarmReceiver extends WakefulBroadcastReceiver {

    public static final int EVENT_SERVICE_CODE = 10;

    /**
     * Request code 10 and the custom action identify this PendingIntent. FLAG_CANCEL_CURRENT
     * cancels any existing match first, so an alarm set with the old intent no longer fires.
     */
    public static PendingIntent buildEventServicePendingIntent(Context context) {
        Intent intent = new Intent(context, EventServiceAlarmReceiver.class);
        intent.setAction("com.alvalix.ACTION_START_EVENT_SERVICE");
        return PendingIntent.getBroadcast(context, EVENT_SERVICE_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Ln.d("EventServiceAlarmReceiver.onReceive");
        switch(intent.getAction()) {
            case "com.alvalix.ACTION_START_EVENT_SERVICE":
                // startWakefulService holds a wake lock until the service calls
                // completeWakefulIntent, keeping the device awake through the service start.
                startWakefulService(context, ConnectEventsService.buildStartIntent(context));
                break;
        }
    }
}
