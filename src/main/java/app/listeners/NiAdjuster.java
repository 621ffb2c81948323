/*
 * adjustScale accepts an ni1 and two scale factors and returns without using them.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ni1;

public abstract class NiAdjuster {
    public static void adjustScale(ni1 param, float scaleX, float scaleY) {
    }
}
