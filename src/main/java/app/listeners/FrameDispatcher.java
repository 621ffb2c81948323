/*
 * Bridges a Choreographer frame callback to a waiting coroutine. When the frame arrives, doFrame
 * boxes the frame time in nanoseconds and passes it, together with the main coroutine dispatcher,
 * to the stored continuation's C.
 */
package app.listeners;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class FrameDispatcher implements Choreographer.FrameCallback {
    /**
     * The coroutine waiting for the next frame; doFrame resumes it with the frame time.
     */
    public final CancellableContinuation continuation;

    public FrameDispatcher(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        int i = HandlerDispatcherKt.a;
        DefaultScheduler defaultScheduler = Dispatchers.a;
        MainCoroutineDispatcher mainCoroutineDispatcher = MainDispatcherLoader.a;
        // Boxing to Long is needed because the continuation call takes an object value, not a
        // primitive.
        Long l = frameTimeNanos;
        this.continuation.C(mainCoroutineDispatcher, l);
    }
}
