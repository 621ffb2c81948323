/*
 * A started service that makes sure the clock alarm is running each time it is started. It also
 * releases the wake lock of the wakeful broadcast that started it.
 */
package com.zalrotra.transparentclockweather.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalrotra.transparentclockweather.AlarmScheduler;
import com.zalrotra.transparentclockweather.utilities.DebugLog;

public class ClockService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.log("[csvc] create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("[csvc] destroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DebugLog.log("[csvc] " + (intent != null ? intent.toString() : "no intent"));

        // With START_STICKY the system may restart the service with a null intent, and then there
        // is no wake lock to release.
        if (intent != null) {
            // release the wake lock held for this intent
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }

        DebugLog.log("[csvc] checking alarm");
        // if the alarm is not active, set it
        if (AlarmScheduler.isAlarmUp(this)) {
            DebugLog.log("[csvc] alarm is up");
        } else {
            DebugLog.log("[csvc] alarm is down. starting...");
            AlarmScheduler.startAlarm(this);
        }

        return Service.START_STICKY;
    }


}
