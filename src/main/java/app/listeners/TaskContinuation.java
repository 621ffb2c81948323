/*
 * Serves as a Tasks continuation. It hands the finished task and a captured Callable to one of
 * four CrashlyticsWorker static methods, and returns that method's result as the continuation's
 * result.
 */
package app.listeners;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;

import java.util.concurrent.Callable;

// Continues a task through one of several CrashlyticsWorker handlers, chosen by kind.
public final class TaskContinuation implements Continuation {
    public final int kind;
    public final Callable callable;

    public TaskContinuation(Callable callable, int kind) {
        this.kind = kind;
        this.callable = callable;
    }

    @Override
    public final Object then(Task task) {
        // Kinds 0, 1 and 2 select b, d and e. Any other value selects g.
        switch (this.kind) {
            case 0:
                return CrashlyticsWorker.b(this.callable, task);
            case 1:
                return CrashlyticsWorker.d(this.callable, task);
            case 2:
                return CrashlyticsWorker.e(this.callable, task);
            default:
                return CrashlyticsWorker.g(this.callable, task);
        }
    }
}
