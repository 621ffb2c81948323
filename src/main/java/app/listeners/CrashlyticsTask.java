/*
 * Runnable that hands the stored CrashlyticsCore and two strings, in constructor order, to a
 * static CrashlyticsCore method chosen by the type code.
 */
package app.listeners;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class CrashlyticsTask
implements Runnable {
    public final CrashlyticsCore core;
    public final int type;
    public final String firstValue;
    public final String secondValue;

    public CrashlyticsTask(CrashlyticsCore core, String firstValue, String secondValue, int type) {
        this.type = type;
        this.core = core;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        String firstValue;
        CrashlyticsCore crashlyticsCore;
        // Type 0 calls CrashlyticsCore.e and every other type calls CrashlyticsCore.g. Both
        // receive firstValue before secondValue, so swapping the constructor arguments swaps what
        // those methods get.
        switch (this.type) {
            default: {
                crashlyticsCore = this.core;
                firstValue = this.firstValue;
                String secondValue = this.secondValue;
                CrashlyticsCore.g(crashlyticsCore, firstValue, secondValue);
                return;
            }
            case 0: {
                crashlyticsCore = this.core;
                firstValue = this.firstValue;
                String secondValue = this.secondValue;
                CrashlyticsCore.e(crashlyticsCore, firstValue, secondValue);
                return;
            }
        }
    }
}
