/*
 * Offers a static timeout hook that ignores both the listener and the time value.
 */
package app.listeners;

import com.applovin.impl.lc;

public abstract class TimeoutHandlers {
    public static void onTimeout(lc listener, long time) {
    }
}
