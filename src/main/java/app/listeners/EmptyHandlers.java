/*
 * Provides a static event handler that accepts an event and does nothing with it.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ej;

public abstract class EmptyHandlers {
    public static void handleEvent(ej.f event) {
    }
}
