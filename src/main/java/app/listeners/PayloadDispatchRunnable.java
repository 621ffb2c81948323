/*
 * Runnable that pairs a target, an int code and a payload, then on run dispatches them to one of
 * six handlers covering activity result delivery, profile writing, ad placement and DRM event
 * callbacks. The two constructors differ only in parameter order and fill the same fields. Target
 * and payload stay typed as Object and are cast at run time to the types the index requires.
 */
package app.listeners;

import android.content.IntentSender;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.profileinstaller.DeviceProfileWriter;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;

import java.util.Collection;

public final class PayloadDispatchRunnable implements Runnable {
    public final int index;
    public final Object target;
    public final int code;
    public final Object payload;

    /**
     * Parameters in the order target, code, payload, index.
     */
    public PayloadDispatchRunnable(Object target, int code, Object payload, int index) {
        this.index = index;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    /**
     * Same fields as the other constructor, with payload before code; both produce identical
     * instances for the same values.
     */
    public PayloadDispatchRunnable(Object target, Object payload, int code, int index) {
        this.index = index;
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    @Override
    public final void run() {
        int index = this.index;
        int code = this.code;
        Object payload = this.payload;
        Object target = this.target;
        // Each index requires a specific target type and, for every index except 2, a specific
        // payload type; a mismatch throws ClassCastException when run, not when built.
        switch (index) {
            case 0:
                ComponentActivity$activityResultRegistry$1.c((ComponentActivity$activityResultRegistry$1) target, code, (ActivityResultContract.SynchronousResult) payload);
                return;
            case 1:
                ComponentActivity$activityResultRegistry$1.b((ComponentActivity$activityResultRegistry$1) target, code, (IntentSender.SendIntentException) payload);
                return;
            case 2:
                DeviceProfileWriter.a((DeviceProfileWriter) target, code, payload);
                return;
            case 3:
                MaxAdPlacer.c((MaxAdPlacer) target, code, (Collection) payload);
                return;
            case 4:
                // Index 4 calls the listener directly instead of through a static helper: l is
                // called first, then u with the dispatcher's a and b fields and the stored code.
                DrmSessionEventListener.EventDispatcher eventDispatcher = (DrmSessionEventListener.EventDispatcher) target;
                DrmSessionEventListener drmSessionEventListener = (DrmSessionEventListener) payload;
                int i = eventDispatcher.a;
                drmSessionEventListener.l();
                drmSessionEventListener.u(i, eventDispatcher.b, code);
                return;
            default:
                // Default covers 5 and any other index; here payload comes before code in the
                // argument list.
                com.monetization.ads.exo.drm.f.a_2.e((com.monetization.ads.exo.drm.f.a_2) target, (com.monetization.ads.exo.drm.f) payload, code);
                return;
        }
    }
}
