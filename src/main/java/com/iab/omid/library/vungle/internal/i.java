package com.iab.omid.library.vungle.internal;

import android.os.Handler;

import com.iab.omid.library.vungle.publisher.AdSessionStatePublisher;
import com.iab.omid.library.vungle.walking.TreeWalker;

import java.util.Collections;

/**
 * Holds the volume observer and passes volume changes to the ad sessions.
 * <p>
 * It implements the {@link com.iab.omid.library.vungle.devicevolume.c} and {@link d.a_2} interfaces.
 */
public class i implements d.a_2, com.iab.omid.library.vungle.devicevolume.c {

    public static i f;
    public com.iab.omid.library.vungle.devicevolume.d d;
    public c e;
    public float a = 0.0F;
    public final com.iab.omid.library.vungle.devicevolume.e b;
    public final com.iab.omid.library.vungle.devicevolume.b c_3;

    public i(com.iab.omid.library.vungle.devicevolume.e source, com.iab.omid.library.vungle.devicevolume.b factory) {
        b = source;
        c_3 = factory;
    }

    /**
     * Provides a {@link i} singleton instance.
     *
     * @return a {@link i} instance.
     */
    public static i b() {
        // Created lazily and not synchronized, so the first call should come from a single thread.
        if (f == null) {
            com.iab.omid.library.vungle.devicevolume.b factory = new com.iab.omid.library.vungle.devicevolume.b();
            com.iab.omid.library.vungle.devicevolume.e source = new com.iab.omid.library.vungle.devicevolume.e();
            f = new i(source, factory);
        }
        return f;
    }

    /**
     * Called when the device volume changes; passes the new value, between 0.0f and 1.0f, to the ad sessions.
     *
     * @param currentVolume the volume value as a float between 0.0f and 1.0f.
     */
    @Override
    public final void a(float currentVolume) {
        // Cached so the latest volume is available without querying the device again.
        this.a = currentVolume;
        if (e == null) {
            // Falls back to the shared registry when none was assigned.
            e = c.c;
        }
        // Only sessions in the second registry list receive volume updates.
        for (com.iab.omid.library.vungle.adsession.a_2 session : Collections.unmodifiableCollection(e.b)) {
            AdSessionStatePublisher publisher = session.e;
            h.a.a(publisher.h(), "setDeviceVolume", currentVolume, publisher.a);
        }
    }

    /**
     * Calls {@link TreeWalker#b()} when the application enters the foreground; otherwise removes
     * the tree walker's pending callback.
     *
     * @param foreground true if the application is entering the foreground and false if the application enter the background.
     */
    @Override
    public final void a(boolean foreground) {
        if (foreground) {
            TreeWalker.b();
        } else {
            Handler handler = TreeWalker.j_3;
            if (handler != null) {
                handler.removeCallbacks(TreeWalker.l);
                // Cleared so a later foreground call starts walking again instead of keeping a
                // stale handler.
                TreeWalker.j_3 = null;
            }
        }
    }
}
