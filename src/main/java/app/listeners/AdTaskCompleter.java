/*
 * Runnable that applies one of two calls to a captured te task when run. Mode 0 passes the task to
 * the static te.d, and any other mode calls its instance method h.
 */
package app.listeners;

import com.applovin.impl.te;

public final class AdTaskCompleter implements Runnable {
    public final int mode;
    public final te task;

    public AdTaskCompleter(te task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        te task = this.task;
        switch (mode) {
            case 0:
                te.d(task);
                return;
            default:
                task.h();
                return;
        }
    }
}
