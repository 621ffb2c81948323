/*
 * Static wrappers over the window-info tracker companion: get returns the shared tracker for a
 * context, override installs a decorator for later lookups, and reset restores the default
 * behaviour.
 */
package app.listeners;

import android.content.Context;

import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowInfoTrackerDecorator;

public abstract class WindowInfoTrackers {
    static {
        WindowInfoTracker.Companion companion = WindowInfoTracker.Companion_2;
    }

    public static WindowInfoTracker get(Context context) {
        return WindowInfoTracker.Companion_2.getOrCreate(context);
    }

    public static void override(WindowInfoTrackerDecorator windowInfoTrackerDecorator) {
        WindowInfoTracker.Companion_2.overrideDecorator(windowInfoTrackerDecorator);
    }

    public static void reset() {
        WindowInfoTracker.Companion_2.reset();
    }
}
