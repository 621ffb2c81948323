/*
 * An event hook whose body is empty, so any z6, code or event info passed to it is ignored.
 */
package app.listeners;

public abstract class NoOpCallbacks {
    public static void handleEvent(com.applovin.impl.z6 z, int i, com.applovin.impl.ae.a_2 eventInfo) {
    }
}
