/*
 * Once the device finishes booting, this schedules a one-shot wakeup alarm for twenty seconds
 * later. The alarm fires the event-service broadcast that EventServiceAlarmReceiver builds, and
 * that receiver then starts the events service.
 */
package com.alvalix.connectcom;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

import roboguice.util.Ln;

public class BootTimeReceiver extends BroadcastReceiver {

    private static final long TWENTY_SECONDS = 20 * DateUtils.SECOND_IN_MILLIS;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_BOOT_COMPLETED is acted on, and any other action falls through with no
        // effect.
        switch (intent.getAction()) {
            case Intent.ACTION_BOOT_COMPLETED:
                setEventServiceAlarms(context);
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private void setEventServiceAlarms(Context context) {
        Ln.d("Setting Event Service alarms");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = EventServiceAlarmReceiver.buildEventServicePendingIntent(context);
        // ELAPSED_REALTIME_WAKEUP counts from boot, including time asleep, and wakes the device,
        // so the alarm fires about 20 s after this call even with the screen off.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + TWENTY_SECONDS,
            pendingIntent);
    }
}
