/*
 * Answers messages from a paired wearable. A message on the weather request path makes the shared
 * WearUpdater send an update, at most once every two minutes. Data-change events are only logged.
 * The last send time is a static field, so the throttle holds across service instances in the same
 * process.
 */
package com.zalrotra.transparentclockweather.wearable;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.concurrent.TimeUnit;

import common.Logger;
import common.WearUpdater;

public class WearableService  extends WearableListenerService {

    // time of the last update sent to the wearable
    private static long lastUpdateMillis = 0;

    public WearableService() {
    }

    @Override
    public final void onDataChanged(final DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);
        Logger.log(this, "[wear] onDataChanged: " + dataEventBuffer);
    }

    @Override
    public final void onMessageReceived(final MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Logger.log(this, "[wear] onMessageReceived: " + messageEvent);
        long millis = System.currentTimeMillis();
        long diff = millis - lastUpdateMillis;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        // toMinutes truncates, so any gap under 120 s is skipped (e.g. 90 s gives 1).
        // lastUpdateMillis starts at 0, so the first request always passes.
        if (minutes <= 1) {
            Logger.log(this, "[wear] Updated less than a minute ago");
        } else {
            if (messageEvent.getPath().compareTo("/WeatherService/Request") == 0) {
                Logger.log(this, "[wear] sendingWearUpdate");
                WearUpdater.getInstance(this).sendUpdate(this);
                lastUpdateMillis = millis;
            }
        }
    }

}
