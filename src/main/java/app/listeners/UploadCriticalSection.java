/*
 * Runs one of two calls on the uploader's field c for a TransportContext as a SynchronizationGuard
 * critical section. That call's result becomes the section's result.
 */
package app.listeners;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public final int selector;
    public final Uploader uploader;
    public final TransportContext context;

    public UploadCriticalSection(Uploader uploader, TransportContext context, int selector) {
        this.selector = selector;
        this.uploader = uploader;
        this.context = context;
    }

    public final Object execute() {
        int selector = this.selector;
        TransportContext context = this.context;
        Uploader uploader = this.uploader;
        // Selector 0 uses C and any other value uses G. Both receive the same context.
        switch (selector) {
            case 0:
                return uploader.c.C(context);
            default:
                return uploader.c.G(context);
        }
    }
}
