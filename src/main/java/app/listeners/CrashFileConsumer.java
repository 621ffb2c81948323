/*
 * Binds a crash handler and a native crash to a file consumer. Each file handed in is routed,
 * together with both, to kd.a when the action code is 0 and to kd.b otherwise.
 */
package app.listeners;

import io.appmetrica.analytics.coreapi.internal.backport.Consumer;
import io.appmetrica.analytics.ndkcrashesapi.internal.NativeCrash;

import java.io.File;

public final class CrashFileConsumer implements Consumer {
    public final int action;
    public final io.appmetrica.analytics.impl.kd crashHandler;
    public final NativeCrash crash;

    @Override
    public final void consume(Object file) {
        int action;
        io.appmetrica.analytics.impl.kd crashHandler;
        NativeCrash crash;
        action = this.action;
        crashHandler = this.crashHandler;
        crash = this.crash;
        switch (action) {
            case 0:
                io.appmetrica.analytics.impl.kd.a(crashHandler, crash, (File) file);
                break;
            default:
                io.appmetrica.analytics.impl.kd.b(crashHandler, crash, (File) file);
                break;
        }
    }

    public CrashFileConsumer(io.appmetrica.analytics.impl.kd crashHandler, NativeCrash crash, int action) {
        super();
        this.action = action;
        this.crashHandler = crashHandler;
        this.crash = crash;
    }
}
