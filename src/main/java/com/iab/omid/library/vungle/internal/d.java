package com.iab.omid.library.vungle.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

/**
 * Implements the Application.ActivityLifecycleCallbacks interface. This allows us to notify
 * listeners when the first activity is started, or when an activity is stopped. See
 * {@link b} and {@link com.iab.omid.library.vungle.internal.a_2} classes.
 */
public class d implements Application.ActivityLifecycleCallbacks {

    public boolean b;
    public boolean c_3;
    public a_2 d;

    public void a(boolean foreground) {}

    public boolean b() {
        return false;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Only the first start after a background state is reported; later starts while foreground
        // are ignored.
        if (!c_3) {
            c_3 = true;
            // The enabled flag stays false until initialization, so earlier events only update the
            // state silently.
            if (b) {
                a(true);
                if (d != null) {
                    d.a(true);
                }
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // A stop does not mean background: another activity may still be foreground, or an ad view
        // may hold focus.
        boolean appForeground = o.c.d().importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || b();

        // Listeners are notified only when the computed state actually changes.
        if (c_3 != appForeground) {
            c_3 = appForeground;
            if (b) {
                this.a(c_3);
                if (d != null) {
                    d.a(c_3);
                }
            }

        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {

    }

    public interface a_2 {

        /**
         * Interface for receiving changes in application state.
         *
         * @param foreground true if the application is entering the foreground, false if the application enter the background
         */
        void a(boolean foreground);
    }
}
