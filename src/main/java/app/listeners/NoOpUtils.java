package app.listeners;

/**
 * Holds one static method with an empty body, so calling it has no effect.
 */
public abstract class NoOpUtils {

    public static void doNothing() {
        // Nothing to do here
    }

}
