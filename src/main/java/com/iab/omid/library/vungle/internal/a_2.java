/*
 * Remembers when the app last came to the foreground and sends that Date to every session
 * publisher in c.c.b. a(boolean) acts only on a background-to-foreground change, keeps only a
 * newer time, and publishes only once c_3 is set; e always ends holding the latest state.
 */
package com.iab.omid.library.vungle.internal;

import com.iab.omid.library.vungle.publisher.AdSessionStatePublisher;

import java.util.Collections;
import java.util.Date;

/**
 * Tracks the foreground state and passes the time the application last came to the foreground
 * to the publisher of each ad session.
 */
public class a_2 implements d.a_2 {

    public static final a_2 f;
    public com.iab.omid.library.vungle.utils.f a;
    public Date b;
    public boolean c_3;
    public d d;
    public boolean e;

    static {
        d activityLifecycleTracker = new d();
        a_2 tracker = new a_2();
        tracker.a = new com.iab.omid.library.vungle.utils.f();
        tracker.d = activityLifecycleTracker;
        f = tracker;
    }

    @Override
    public final void a(boolean foreground) {
        if (!e && foreground) {
            Date now = new Date();
            if (b == null || now.after(b)) {
                b = now;
                if (c_3) {
                    for (com.iab.omid.library.vungle.adsession.a_2 session : Collections.unmodifiableCollection(c.c.b)) {
                        AdSessionStatePublisher publisher = session.e;
                        Date latest = b;
                        // Each publisher gets its own clone, so none shares the stored Date.
                        publisher.d(latest != null ? (Date) latest.clone() : null);
                    }
                }
            }
        }

        e = foreground;
    }
}
