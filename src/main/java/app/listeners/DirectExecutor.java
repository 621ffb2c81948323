/*
 * Executor whose behaviour is fixed by type: type 0 runs each task synchronously on the calling
 * thread, so execute returns only after run finishes, and any exception from the task reaches the
 * caller.
 */
package app.listeners;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    public final int type;

    public DirectExecutor(int type) {
        this.type = type;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.type) {
            case 0:
                runnable.run();
                return;
            default:
                // Any other type discards the task.
                return;
        }
    }
}
