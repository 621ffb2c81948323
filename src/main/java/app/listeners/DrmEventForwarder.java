/*
 * Adapter that receives framework MediaDrm events and forwards only the session id and event code
 * to an ExoPlayer DRM listener.
 */
package app.listeners;

import android.media.MediaDrm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

public final class DrmEventForwarder implements MediaDrm.OnEventListener {
    public final FrameworkMediaDrm mediaDrm;
    public final ExoMediaDrm.OnEventListener listener;

    public DrmEventForwarder(FrameworkMediaDrm frameworkMediaDrm, ExoMediaDrm.OnEventListener onEventListener) {
        this.mediaDrm = frameworkMediaDrm;
        this.listener = onEventListener;
    }

    @Override
    public final void onEvent(MediaDrm drm, byte[] sessionId, int event, int extra, byte[] data) {
        // Throws NullPointerException if no FrameworkMediaDrm was given, before the listener runs;
        // drm, extra and data are dropped.
        mediaDrm.getClass();
        listener.a(sessionId, event);
    }
}
