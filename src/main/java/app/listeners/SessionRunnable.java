/*
 * Wraps a session so that one of three static p9 calls on it can be posted as a Runnable.
 */
package app.listeners;

import com.applovin.impl.p9;

public final class SessionRunnable implements Runnable {
    public final int index;
    public final p9 session;

    public SessionRunnable(p9 session, int index) {
        this.index = index;
        this.session = session;
    }

    @Override
    public final void run() {
        int index = this.index;
        p9 session = this.session;
        // 0 runs C, 1 runs A, and 2 or any other value runs B; each instance always makes the same
        // call.
        switch (index) {
            case 0:
                p9.C(session);
                return;
            case 1:
                p9.A(session);
                return;
            default:
                p9.B(session);
                return;
        }
    }
}
