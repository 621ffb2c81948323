/*
 * Static hook taking an m object, a byte array and an lc1; its body is empty.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.lc1;

public abstract class DrmKeyHandler {
    public static void handle(com.monetization.ads.exo.drm.m drmKeyRequest, byte[] bytes, lc1 responseData) {
    }
}
