/*
 * Holds a CrashlyticsCore and a Throwable, and on run passes both to one of two static
 * CrashlyticsCore methods.
 */
package app.listeners;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class CrashlyticsExceptionTask implements Runnable {
    public final int mode;
    public final CrashlyticsCore core;
    public final Throwable error;

    public CrashlyticsExceptionTask(CrashlyticsCore crashlyticsCore, Throwable th, int i) {
        this.mode = i;
        this.core = crashlyticsCore;
        this.error = th;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Throwable th = this.error;
        CrashlyticsCore crashlyticsCore = this.core;
        // Only mode 0 selects c. Every other value, not just 1, selects b.
        switch (i) {
            case 0:
                CrashlyticsCore.c(crashlyticsCore, th);
                return;
            default:
                CrashlyticsCore.b(crashlyticsCore, th);
                return;
        }
    }
}
