/*
 * Wraps one of two static MultiInstanceInvalidationClient calls on a given client as a Runnable.
 * The call then happens on whatever thread or executor runs the task.
 */
package app.listeners;

import androidx.room.MultiInstanceInvalidationClient;

// Runs one of two MultiInstanceInvalidationClient actions, chosen by kind.
public final class InvalidationRunnable implements Runnable {
    public final int kind;
    public final MultiInstanceInvalidationClient client;

    public InvalidationRunnable(MultiInstanceInvalidationClient
                   client, int kind) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final void run() {
        // Kind 0 calls a. Every other value calls b.
        switch (this.kind) {
            case 0:
                MultiInstanceInvalidationClient.a(this.client);
                return;
            default:
                MultiInstanceInvalidationClient.b(this.client);
                return;
        }
    }
}
