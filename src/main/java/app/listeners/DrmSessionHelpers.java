/*
 * The acquire helper ignores its arguments and always returns the shared constant g.b.a, while the
 * prepare and release hooks have empty bodies.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.k80;

public abstract class DrmSessionHelpers {
    public static com.monetization.ads.exo.drm.g.b acquire(com.monetization.ads.exo.drm.g sessionManager,
            com.monetization.ads.exo.drm.f.a_2 eventSource, k80 mediaInfo) {
        return com.monetization.ads.exo.drm.g.b.a;
    }

    public static void onPrepare(com.monetization.ads.exo.drm.g sessionManager) {
    }

    public static void onRelease(com.monetization.ads.exo.drm.g sessionManager) {
    }
}
