/*
 * The single helper has an empty body, so calling it changes nothing.
 */
package app.listeners;

public abstract class AdHelpers {
    public static void handle(com.applovin.impl.q1 adComponent, com.applovin.impl.e9 adData) {
    }
}
