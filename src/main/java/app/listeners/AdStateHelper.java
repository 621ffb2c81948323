/*
 * Static hooks taking a g8 player; all three methods have empty bodies, so calling them has no
 * effect.
 */
package app.listeners;

public abstract class AdStateHelper {
    public static void onStop(com.applovin.impl.g8 player) {
    }

    public static void onStart(com.applovin.impl.g8 player) {
    }

    public static void setActive(com.applovin.impl.g8 player, boolean active) {
    }
}
