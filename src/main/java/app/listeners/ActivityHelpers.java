/*
 * Static wrappers around three platform calls: building a delegate-last class loader from a dex
 * path and parent, an empty method, and letting an activity show above the lock screen.
 */
package app.listeners;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

public abstract class ActivityHelpers {
    public static DelegateLastClassLoader createDelegateClassLoader(String dexPath, ClassLoader classLoader) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void doNothing() {
    }

    public static void setShowOverLockScreen(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
