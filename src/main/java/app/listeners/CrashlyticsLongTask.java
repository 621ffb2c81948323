/*
 * Runnable that applies a static CrashlyticsCore method to the stored core, long and string,
 * choosing the method by type code.
 */
package app.listeners;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class CrashlyticsLongTask
implements Runnable {
    public final CrashlyticsCore core;
    public final int type;
    public final long number;
    public final String text;

    public CrashlyticsLongTask(CrashlyticsCore core, long number, String text, int type) {
        this.type = type;
        this.core = core;
        this.number = number;
        this.text = text;
    }

    @Override
    public final void run() {
        String text;
        CrashlyticsCore crashlyticsCore;
        // Type 0 calls CrashlyticsCore.k and any other type calls CrashlyticsCore.a, both with the
        // same core, number and text. The fields are final, so running the same instance twice
        // repeats the identical call.
        switch (this.type) {
            default: {
                crashlyticsCore = this.core;
                long number = this.number;
                text = this.text;
                CrashlyticsCore.a(crashlyticsCore, number, text);
                return;
            }
            case 0: {
                crashlyticsCore = this.core;
                long number = this.number;
                text = this.text;
                CrashlyticsCore.k(crashlyticsCore, number, text);
            }
        }
    }
}
