/*
 * Exposes a work task executor's serial executor in two ways: as a target for a single Runnable
 * and as a coroutine dispatcher. Both read getSerialTaskExecutor, so work sent through either
 * lands on the same executor.
 */
package app.listeners;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public abstract class TaskExecutorHelper {
    public static void executeOnSerialExecutor(TaskExecutor taskExecutor, Runnable runnable) {
        taskExecutor.getSerialTaskExecutor().execute(runnable);
    }

    public static CoroutineDispatcher asCoroutineDispatcher(TaskExecutor taskExecutor) {
        return ExecutorsKt.from(taskExecutor.getSerialTaskExecutor());
    }
}
