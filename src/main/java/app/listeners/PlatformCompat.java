/*
 * Thin static wrappers around newer Android APIs. They cover back-event callback registration,
 * typed package-manager component flags, asynchronous Geocoder lookups and class-checked
 * Serializable extras.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.zalrotra.news.model.NewsFeed;

import java.io.Serializable;

public abstract class PlatformCompat {

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, com.fyber.inneractive.sdk.web.t callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static PackageManager.ComponentInfoFlags getComponentInfoFlags() {
        // Wraps the raw flag 8 in the typed ComponentInfoFlags form that the newer PackageManager
        // overloads take.
        return PackageManager.ComponentInfoFlags.of(8L);
    }

    public static Geocoder.GeocodeListener toGeocodeListener(Object o) {
        return (Geocoder.GeocodeListener) o;
    }

    public static OnBackInvokedCallback toBackCallback(Object o) {
        return (OnBackInvokedCallback) o;
    }

    public static Serializable getNewsFeedExtra(Intent intent) {
        // The class-typed overload returns null unless the extra stored under "EXTRA.new" is a
        // NewsFeed.
        return intent.getSerializableExtra("EXTRA.new", NewsFeed.class);
    }

    public static void geocodeLocation(Geocoder geocoder, double lat, double lon, Geocoder.GeocodeListener listener) {
        // Asks for at most 5 addresses near the coordinates. Results arrive through the listener,
        // not as a return value.
        geocoder.getFromLocation(lat, lon, 5, listener);
    }

    public static void geocodeLocationName(Geocoder geocoder, String name, Geocoder.GeocodeListener listener) {
        // Same asynchronous lookup, but by place name and capped at 3 results.
        geocoder.getFromLocationName(name, 3, listener);
    }

    public static void registerAppCompatBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Priority 1,000,000 is above PRIORITY_DEFAULT (0), so the dispatcher offers back events
        // to this callback before default-priority ones.
        dispatcher.registerOnBackInvokedCallback(1_000_000, callback);
    }

    public static void registerInneractiveBackCallback(OnBackInvokedDispatcher dispatcher, com.fyber.inneractive.sdk.activities.b callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static void registerCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
