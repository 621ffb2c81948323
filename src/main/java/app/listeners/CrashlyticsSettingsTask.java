/*
 * Binds a CrashlyticsCore to a SettingsProvider so that one of two static CrashlyticsCore methods
 * can run later with both. The mode chosen at construction decides which method runs.
 */
package app.listeners;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

public final class CrashlyticsSettingsTask implements Runnable {
    public final int mode;
    public final CrashlyticsCore core;
    public final SettingsProvider settings;

    public CrashlyticsSettingsTask(CrashlyticsCore crashlyticsCore, SettingsProvider settingsProvider, int i) {
        this.mode = i;
        this.core = crashlyticsCore;
        this.settings = settingsProvider;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        SettingsProvider settingsProvider = this.settings;
        CrashlyticsCore crashlyticsCore = this.core;
        // Mode 0 calls f, and every other mode calls j. Both branches get the core first and the
        // settings provider second.
        switch (i) {
            case 0:
                CrashlyticsCore.f(crashlyticsCore, settingsProvider);
                return;
            default:
                CrashlyticsCore.j(crashlyticsCore, settingsProvider);
                return;
        }
    }
}
