/*
 * Listens for messages from a paired wearable and answers a request on the /WeatherService/Request
 * path by pushing the current weather, subject to a time throttle. Data changes are only logged.
 */
package com.zalrotra.transparentclockweather.services;

import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.transparentclockweather.wear.WearUpdater;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

public class WearableService extends WearableListenerService {

    /**
     * Static, so the throttle is shared by service instances within the process; starting at 0
     * lets the first request through.
     */
    private static long lastWearUpdateMillis = 0;
    private static final String TAG = WearableService.class.getSimpleName();

    @Override
    public final void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        DebugLog.log("[wear] onDataChanged: " + dataEvents);
    }

    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        DebugLog.log("[wear] onMessageReceived: " + messageEvent);

        long now = System.currentTimeMillis();
        long secondsFromLastUpdate = ((now - lastWearUpdateMillis) / 1000);
        // toMinutes truncates, so the gap must reach two whole minutes to pass: 90 seconds gives
        // 1, which is not greater than 1. The timestamp moves only when a matching request is
        // sent, so messages on other paths never delay it.
        if (TimeUnit.MILLISECONDS.toMinutes(now - lastWearUpdateMillis) > 1) {
            if (messageEvent.getPath().compareTo("/WeatherService/Request") == 0) {
                // update wear device
                DebugLog.log("[wear] sendingWearUpdate");
                WearUpdater.getInstance(this).sendUpdate();
                lastWearUpdateMillis = now;
            }
        } else {
            DebugLog.log("[wear] Updated less than a minute ago");
        }

    }

}
