/*
 * Ties a posted task to its HandlerContext. Disposing the handle removes any still-pending posts
 * of that task from the context's handler b, and a task that has already run is unaffected.
 */
package app.listeners;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class HandlerCallbackHandle implements DisposableHandle {
    public final HandlerContext context;
    public final Runnable task;

    public HandlerCallbackHandle(HandlerContext context, Runnable task) {
        this.context = context;
        this.task = task;
    }

    public final void dispose() {
        context.b.removeCallbacks(task);
    }
}
