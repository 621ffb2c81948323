/*
 * Runs one of two static FirebaseMessaging methods on a held instance, chosen by kind, so the call
 * can be handed off as a Runnable.
 */
package app.listeners;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseMessagingTask implements Runnable {

    public final int kind;

    public final FirebaseMessaging messaging;

    public FirebaseMessagingTask(FirebaseMessaging firebaseMessaging, int i) {
        this.kind = i;
        this.messaging = firebaseMessaging;
    }

    @Override
    public final void run() {
        int i = this.kind;
        FirebaseMessaging firebaseMessaging = this.messaging;
        // Kind 0 calls FirebaseMessaging.d, and any other kind calls FirebaseMessaging.j.
        switch (i) {
            case 0:
                FirebaseMessaging.d(firebaseMessaging);
                return;
            default:
                FirebaseMessaging.j(firebaseMessaging);
                return;
        }
    }
}
