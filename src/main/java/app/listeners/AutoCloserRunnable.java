/*
 * Defers one of two static AutoCloser calls on a given closer until the Runnable is run.
 */
package app.listeners;

import androidx.room.AutoCloser;

// Runs one of two AutoCloser actions, chosen by kind.
public final class AutoCloserRunnable implements Runnable {
    public final int kind;
    public final AutoCloser closer;

    public AutoCloserRunnable(AutoCloser closer, int kind) {
        this.kind = kind;
        this.closer = closer;
    }

    @Override
    public final void run() {
        // Kind 0 calls AutoCloser.a. Any other kind calls AutoCloser.b.
        switch (this.kind) {
            case 0:
                AutoCloser.a(this.closer);
                return;
            default:
                AutoCloser.b(this.closer);
                return;
        }
    }
}
