/*
 * Six static hooks, each taking a com.monetization.ads.exo.drm.f, an int position and a ds0.b
 * record, with some also taking an int or an Exception. Every body is empty, so each call returns
 * at once with no effect.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ds0;

public abstract class DrmEventNotifier {
    public static void onDrmEvent(com.monetization.ads.exo.drm.f drmSession, int position, ds0.b eventInfo) {
    }

    public static void onDrmEventWithValue(com.monetization.ads.exo.drm.f drmSession, int position, ds0.b eventInfo, int number) {
    }

    public static void onDrmError(com.monetization.ads.exo.drm.f drmSession, int position, ds0.b eventInfo, Exception exception) {
    }

    public static void onDrmNotice(com.monetization.ads.exo.drm.f drmSession, int position, ds0.b eventInfo) {
    }

    public static void onDrmSignal(com.monetization.ads.exo.drm.f drmSession, int position, ds0.b eventInfo) {
    }

    public static void onDrmChange(com.monetization.ads.exo.drm.f drmSession, int position, ds0.b eventInfo) {
    }
}
