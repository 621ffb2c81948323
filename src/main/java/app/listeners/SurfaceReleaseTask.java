/*
 * Runnable that tears down the video output of a SphericalGLSurfaceView. It first calls each
 * registered listener while the surface is still unreleased, then releases the SurfaceTexture and
 * the Surface, then clears both fields on the view.
 */
package app.listeners;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final  class SurfaceReleaseTask implements Runnable{
    public final SphericalGLSurfaceView sv;

    public SurfaceReleaseTask(SphericalGLSurfaceView sv) {
        this.sv = sv;
    }

    @Override
    public final void run() {
        SphericalGLSurfaceView svv = sv;
        // Kept in a local so the release below acts on the same object the listeners saw.
        Surface surface = svv.i;
        // Listeners are called only when a surface exists, and always before either object is
        // released.
        if (surface != null) {
            // The list is a CopyOnWriteArrayList, so the iterator walks a snapshot and tolerates
            // listeners added or removed during the loop.
            Iterator<SphericalGLSurfaceView.VideoSurfaceListener> iterator =
                    ((CopyOnWriteArrayList<SphericalGLSurfaceView.VideoSurfaceListener>) svv.b).iterator();

            while(iterator.hasNext()) {
                SphericalGLSurfaceView.VideoSurfaceListener listener = iterator.next();
                listener.a();
            }
        }

        SurfaceTexture surfaceTexture = svv.h;
        // Each object is released only if present, so a view with a texture but no surface, or the
        // other way round, is still handled.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }

        if (surface != null) {
            surface.release();
        }

        // With both fields cleared, a second run skips the listener loop and both release calls.
        svv.h = null;
        svv.i = null;
    }
}
