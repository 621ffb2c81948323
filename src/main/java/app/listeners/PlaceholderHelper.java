/*
 * Offers a static method that takes an a8 and a flag and does nothing.
 */
package app.listeners;

public abstract class PlaceholderHelper {
    public static void noOpWithFlag(com.applovin.impl.a8 source, boolean flag) {
    }
}
