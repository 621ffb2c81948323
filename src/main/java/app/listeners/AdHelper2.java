/*
 * Static helpers over ae values that ignore their argument: isReady yields true and getAdData
 * yields null.
 */
package app.listeners;

public abstract class AdHelper2 {
    public static boolean isReady(com.applovin.impl.ae ad) {
        return true;
    }

    public static com.applovin.impl.fo getAdData(com.applovin.impl.ae ad) {
        return null;
    }
}
