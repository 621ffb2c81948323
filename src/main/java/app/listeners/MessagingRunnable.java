/*
 * Runnable that hands a FirebaseMessaging instance and a TaskCompletionSource to one of three
 * static methods of FirebaseMessaging. Mode 0 selects k, mode 1 selects c, and every other value
 * selects e. The completion source lets the caller wait on a Task that the chosen method may
 * complete; this runnable sets no result itself.
 */
package app.listeners;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingRunnable implements Runnable {
    public final int mode;
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource taskSource;

    public MessagingRunnable(FirebaseMessaging firebaseMessaging, TaskCompletionSource taskCompletionSource, int mode) {
        this.mode = mode;
        this.messaging = firebaseMessaging;
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        TaskCompletionSource taskCompletionSource = this.taskSource;
        FirebaseMessaging firebaseMessaging = this.messaging;
        switch (mode) {
            case 0:
                FirebaseMessaging.k(firebaseMessaging, taskCompletionSource);
                return;
            case 1:
                FirebaseMessaging.c(firebaseMessaging, taskCompletionSource);
                return;
            default:
                FirebaseMessaging.e(firebaseMessaging, taskCompletionSource);
                return;
        }
    }
}
