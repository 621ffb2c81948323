/*
 * Static no-op hook: onAdEvent accepts an ad event and ignores it.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.u20;

public abstract class AdEventNotifier {

    public static void onAdEvent(u20.a_2 event) {
    }
}
