/*
 * Runs one upload attempt for a transport context and signals completion afterwards on every path.
 * It first runs a critical section on the event store under the uploader's synchronization guard,
 * then checks the active network. If connected, it calls the uploader's a with the retry count;
 * otherwise it runs a SynchronizationTask under the guard. A SynchronizationException anywhere in
 * the try block reschedules the work instead.
 */
package app.listeners;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadRetryRunnable implements Runnable {
    public final Uploader uploader;
    public final TransportContext context;
    public final int retryCount;
    public final Runnable callback;

    public UploadRetryRunnable(Uploader uploader, TransportContext transportContext, int retryCount, Runnable runnable) {
        this.uploader = uploader;
        this.context = transportContext;
        this.retryCount = retryCount;
        this.callback = runnable;
    }

    @Override
    public final void run() {
        TransportContext transportContext = this.context;
        int retryCount = this.retryCount;
        Runnable runnable = this.callback;
        Uploader uploader = this.uploader;
        SynchronizationGuard synchronizationGuard = uploader.f;
        try {
            EventStore eventStore = uploader.c;
            Objects.requireNonNull(eventStore);
            synchronizationGuard.b(new DispatchingCallback(eventStore, 19));
            Context context = uploader.a;
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                uploader.a(transportContext, retryCount);
            } else {
                synchronizationGuard.b(new SynchronizationTask(retryCount, uploader, transportContext));
            }
        } catch (SynchronizationException unused) {
            WorkScheduler workScheduler = uploader.d;
            // Reschedules with the count raised by one, so a failure on attempt 2 schedules
            // attempt 3.
            workScheduler.a(transportContext, retryCount + 1);
        } finally {
            // Sits in finally so the caller's callback fires on the connected, offline and failure
            // paths alike.
            runnable.run();
        }
    }
}
