/*
 * A Guava Supplier that creates a new single-thread executor on each get call and wraps it with
 * MoreExecutors.a before returning it.
 */
package app.listeners;

import com.google.android.exoplayer2.upstream.DataSourceBitmapLoader;
import com.google.common.base.Supplier;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

public final class SingleThreadExecutorSupplier implements Supplier {
    @Override // com.google.common.base.Supplier
    public final Object get() {
        Supplier executorSupplier = DataSourceBitmapLoader.a;
        // Each call yields a separate executor with its own thread, so executors from different
        // calls share no thread.
        return MoreExecutors.a(Executors.newSingleThreadExecutor());
    }
}
