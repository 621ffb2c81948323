/*
 * Closing this object notifies every cleared listener held by a Hilt RetainedLifecycleImpl, and
 * only the main thread may do so.
 */
package app.listeners;

import android.os.Looper;

import dagger.hilt.android.internal.ThreadUtil;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.lifecycle.RetainedLifecycle;

import java.io.Closeable;
import java.util.HashSet;

public final class RetainedLifecycleCloser implements Closeable {

    public final RetainedLifecycleImpl lifecycle;

    public RetainedLifecycleCloser(RetainedLifecycleImpl retainedLifecycleImpl) {
        this.lifecycle = retainedLifecycleImpl;
    }

    @Override
    public final void close() {
        RetainedLifecycleImpl retainedLifecycleImpl = this.lifecycle;
        // Calling getClass() throws a NullPointerException at this point if no lifecycle was
        // given.
        retainedLifecycleImpl.getClass();
        // The main thread is looked up once and cached in ThreadUtil.a for later calls.
        if (ThreadUtil.a == null) {
            ThreadUtil.a = Looper.getMainLooper().getThread();
        }
        if (Thread.currentThread() == ThreadUtil.a) {
            // The listeners come from a HashSet, so their order is unspecified, and one that
            // throws stops the rest from being called.
            for (RetainedLifecycle.OnClearedListener listener : (HashSet<RetainedLifecycle.OnClearedListener>) retainedLifecycleImpl.a) {
                listener.a();
            }
            return;
        }
        throw new IllegalStateException("Must be called on the Main thread.");
    }
}
