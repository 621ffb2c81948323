/*
 * Static helpers over af.b events that leave their inputs untouched: getEvent and getPayload
 * return null, and attachListener does nothing.
 */
package app.listeners;

public abstract class AfHelper {
    public static com.applovin.impl.e9 getEvent(com.applovin.impl.af.b event) {
        return null;
    }

    public static void attachListener(com.applovin.impl.af.b event, com.applovin.impl.ud.b listener) {
        // no-op
    }

    public static byte[] getPayload(com.applovin.impl.af.b event) {
        return null;
    }
}
