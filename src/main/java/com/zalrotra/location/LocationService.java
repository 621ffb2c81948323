/*
 * Handles intents that carry a Location extra: when one is present it is stored in the shared
 * LocationHolder.lastLocation before a local broadcast is sent, so in-process receivers can read
 * the new fix; intents without the extra are ignored.
 */
package com.zalrotra.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives fused location updates and announces them locally
 */
public class LocationService extends IntentService {
    public LocationService() {
        super("Fused Location");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
    	Location location = intent.getParcelableExtra("com.google.android.location.LOCATION");
    	if (location != null) {
    		LocationHolder.lastLocation = location;
    		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.zalrotra.location.service.LOCATION_CHANGED"));
    	}
    }
}
