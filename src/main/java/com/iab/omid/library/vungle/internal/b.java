package com.iab.omid.library.vungle.internal;

import android.view.View;

import com.iab.omid.library.vungle.publisher.AdSessionStatePublisher;

import java.util.Collections;

/**
 * Tracks the activity states. It is notified on all state changes and
 * then passes the foreground and background events to the ad sessions.
 */
public class b extends d {

    public static final b f = new b();

    @Override
    public final void a(boolean foreground) {
        // Reports to every session in the first registry list; sessions whose publisher reference
        // is cleared are skipped.
        for (com.iab.omid.library.vungle.adsession.a_2 session : Collections.unmodifiableCollection(c.c.a)) {
            AdSessionStatePublisher publisher = session.e;
            if (publisher.b.get() != null) {
                h.a.a(publisher.h(), "setState", foreground ? "foregrounded" : "backgrounded", publisher.a);
            }
        }
    }

    /**
     * Iterates linearly through each session, and check whether each view has window focus. If so,
     * return immediately, but if no view has window focus then return false.
     *
     * @return boolean, true if a window has focus, false if no window has focus
     */
    @Override
    public final boolean b() {
        // Only sessions in the second registry list are checked; an empty list gives false.
        for (com.iab.omid.library.vungle.adsession.a_2 session : Collections.unmodifiableCollection(c.c.b)) {
            View sessionView = session.d.get();
            if (sessionView != null && sessionView.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }
}
