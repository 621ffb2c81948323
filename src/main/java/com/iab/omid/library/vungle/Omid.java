/*
 * Runs a one-time setup from any Context, and the flag a on the shared instance a makes repeat
 * calls do nothing. It builds the volume observer and attaches it to the i singleton, and
 * registers the shared b.f activity callbacks. It caches the UI-mode and window services and the
 * screen density in static fields, and processor c reads the UI-mode one. It then stores the
 * application context, seeds the foreground tracker a_2.f once, and hands the context to j.d.
 */
package com.iab.omid.library.vungle;

import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import com.iab.omid.library.vungle.devicevolume.d;
import com.iab.omid.library.vungle.internal.i;
import com.iab.omid.library.vungle.internal.j;
import com.iab.omid.library.vungle.utils.e;
import com.iab.omid.library.vungle.utils.g;

/**
 * OMID initialization.
 */
public final class Omid {

    public static final b a = new b();

    /**
     * Initialize Omid
     *
     * @param context Required param.
     */
    public static void a(Context context) {
        b state = a;
        Context applicationContext = context.getApplicationContext();
        g.a(applicationContext, "Application Context cannot be null");
        // Setting the flag first makes every later call return at once.
        if (!state.a) {
            state.a = true;
            i volumeManager = i.b();
            com.iab.omid.library.vungle.devicevolume.a_2 volumeConfig = new com.iab.omid.library.vungle.devicevolume.a_2();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            Handler handler = new Handler();
            volumeManager.d = new d(handler, applicationContext, volumeConfig, volumeManager);
            com.iab.omid.library.vungle.internal.b stateTracker = com.iab.omid.library.vungle.internal.b.f;
            boolean isApplication = applicationContext instanceof Application;
            // Only an Application can register lifecycle callbacks, so other contexts leave b.f
            // without activity events.
            if (isApplication) {
                ((Application) applicationContext).registerActivityLifecycleCallbacks(stateTracker);
            }
            com.iab.omid.library.vungle.utils.a_2.a = (UiModeManager) applicationContext.getSystemService(Context.UI_MODE_SERVICE);
            WindowManager previousWindowManager = com.iab.omid.library.vungle.utils.c.a_5;
            com.iab.omid.library.vungle.utils.c.c_3 = applicationContext.getResources().getDisplayMetrics().density;
            com.iab.omid.library.vungle.utils.c.a_5 = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
            e.a(applicationContext);
            com.iab.omid.library.vungle.internal.g.b.a = applicationContext.getApplicationContext();
            com.iab.omid.library.vungle.internal.a_2 foregroundTracker = com.iab.omid.library.vungle.internal.a_2.f;
            // c_3 guards this block so the tracker's callbacks are registered at most once.
            if (!foregroundTracker.c_3) {
                com.iab.omid.library.vungle.internal.d lifecycleTracker = foregroundTracker.d;
                if (isApplication) {
                    ((Application) applicationContext).registerActivityLifecycleCallbacks(lifecycleTracker);
                }
                // Linking d.d lets the tracker forward each foreground change to a_2.a.
                lifecycleTracker.d = foregroundTracker;
                // b turns on forwarding in onActivityStarted and onActivityStopped.
                lifecycleTracker.b = true;
                // This tracker is a plain d, whose b() returns false, so only the process
                // importance decides the start state.
                boolean foreground = o.c.d().importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || lifecycleTracker.b();
                lifecycleTracker.c_3 = foreground;
                // On a plain d, a(boolean) is empty, so this call does nothing.
                lifecycleTracker.a(foreground);
                // Seeding e means a_2.a stamps a time only on a later background-to-foreground
                // change, and c_3 then enables publishing.
                foregroundTracker.e = lifecycleTracker.c_3;
                foregroundTracker.c_3 = true;
            }
            j.d.a(applicationContext);
        }
    }
}
