/*
 * Holds a single static method whose body is empty, so calling it does nothing.
 */
package app.listeners;

public abstract class NoOpHelper {
    public static void noOp() {
    }
}
