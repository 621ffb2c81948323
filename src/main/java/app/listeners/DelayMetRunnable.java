/*
 * Defers a call on a DelayMetCommandHandler until run, with the kind number picking which of its
 * two static methods is called.
 */
package app.listeners;

import androidx.work.impl.background.systemalarm.DelayMetCommandHandler;

// Runs a DelayMetCommandHandler action, chosen by kind.
public final class DelayMetRunnable implements Runnable {
    public final int kind;
    public final DelayMetCommandHandler handler;

    public DelayMetRunnable(DelayMetCommandHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Only kinds 2 and 3 call DelayMetCommandHandler.a. Kinds 0 and 1 and every other value
        // call b, so any kind outside 2 and 3 behaves like kind 0.
        switch (this.kind) {
            case 0:
            case 1:
                DelayMetCommandHandler.b(this.handler);
                return;
            case 2:
            case 3:
                DelayMetCommandHandler.a(this.handler);
                return;
            default:
                DelayMetCommandHandler.b(this.handler);
                return;
        }
    }
}
