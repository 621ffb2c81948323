/*
 * Packs a target, a payload and a listener as untyped Objects. When run, it casts them to the
 * types that the chosen mode needs and hands them to a static method on the target's class.
 * Nothing is checked at construction, so a mismatch between mode and argument types shows up only
 * as a ClassCastException inside run().
 */
package app.listeners;

import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import android.view.InputEvent;

import java.util.List;

// Runs one of several AppLovin SDK callbacks, chosen by mode.
public final class ApplovinAdTask implements Runnable {

    public final int mode;

    public final Object listener;

    public final Object payload;
    public final Object target;

    /**
     * Mode is taken as given. The caller must supply objects whose types match the casts for that
     * mode in run(), for example an AppLovinError payload for mode 0.
     */
    public ApplovinAdTask(Object target, Object payload, int i, Object listener) {
        this.mode = i;
        this.target = target;
        this.payload = payload;
        this.listener = listener;
    }

    /**
     * Typed shortcut that always sets mode 1, so run() calls AppLovinAdServiceImpl.h with this ad
     * and load listener.
     */
    public ApplovinAdTask(AppLovinAdServiceImpl appLovinAdServiceImpl, AppLovinAd appLovinAd, AppLovinAdLoadListener appLovinAdLoadListener) {
        this.mode = 1;
        this.target = appLovinAdServiceImpl;
        this.listener = appLovinAdLoadListener;
        this.payload = appLovinAd;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Object listener = this.listener;
        Object payload = this.payload;
        Object target = this.target;
        switch (i) {
            case 0:
                AppLovinAdServiceImpl.c((AppLovinAdServiceImpl) target, (AppLovinError) payload, (AppLovinAdLoadListener) listener);
                return;
            case 1:
                AppLovinAdServiceImpl.h((AppLovinAdServiceImpl) target, (AppLovinAd) payload, (AppLovinAdLoadListener) listener);
                return;
            case 2:
                com.applovin.impl.sdk.c.b((com.applovin.impl.sdk.c) target, (com.applovin.impl.sdk.ad.b) payload,
                        (com.applovin.impl.sdk.c.b) listener);
                return;
            case 3:
                // For mode 3 the payload is cast to Long, and the listener is passed on uncast.
                com.applovin.impl.sdk.m.a((com.applovin.impl.sdk.m) target, (Long) payload, listener);
                return;
            // Mode 4, and any other value not matched above, lands here with the payload cast to
            // List and the listener cast to InputEvent.
            default:
                com.applovin.impl.sdk.q.d((com.applovin.impl.sdk.q) target, (List) payload, (InputEvent) listener);
                return;
        }
    }
}
