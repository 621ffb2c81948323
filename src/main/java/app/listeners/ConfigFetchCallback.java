/*
 * One object that can act as any of five callback types, and each role reads the same three fields
 * under a different cast. The caller picks the role through the objects it passes in. The
 * ConfigFetchHandler constructor fits then. The general constructor must receive an s0.a_2 to suit
 * a, an Uploader with a TransportContext to suit execute, or a tb.a_2 to suit invoke. Calling a
 * role whose casts do not match the stored objects throws ClassCastException.
 */
package app.listeners;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

import java.util.HashMap;
import java.util.Map;

public final class ConfigFetchCallback implements com.applovin.impl.gc.a_2, SynchronizationGuard.CriticalSection, ListenerSet.Event,
        Continuation, kn0.a_2 {
    public final Object config;
    public final long timeout;
    public final Object params;

    /**
     * Stores the handler as config and the map as params, the pair that then() casts back.
     */
    public ConfigFetchCallback(ConfigFetchHandler configFetchHandler, long timeout, HashMap map) {
        this.config = configFetchHandler;
        this.timeout = timeout;
        this.params = map;
    }

    public ConfigFetchCallback(Object config, Object params, long timeout, int unusedFlag) {
        this.config = config;
        this.params = params;
        this.timeout = timeout;
    }

    @Override
    public final void a(Object value) {
        com.applovin.impl.s0.a_2 listener = (com.applovin.impl.s0.a_2) this.config;
        long timeout = this.timeout;
        com.applovin.impl.s0 s0Value = (com.applovin.impl.s0) value;
        com.applovin.impl.r0.P(listener, this.params, timeout, s0Value);
    }

    @Override
    public final Object execute() {
        Uploader uploader = (Uploader) this.config;
        TransportContext transportContext = (TransportContext) this.params;
        // The next call time is the uploader's g.a() reading plus timeout. A reading of 1000 with
        // a timeout of 500 gives 1500, which is written for this transport context through the
        // event store's I.
        long nextCallTime = uploader.g.a() + this.timeout;
        uploader.c.I(nextCallTime, transportContext);
        return null;
    }

    @Override
    public final void invoke(Object value) {
        com.yandex.mobile.ads.impl.tb.a_2 listener = (com.yandex.mobile.ads.impl.tb.a_2) this.config;
        com.yandex.mobile.ads.impl.tb tbValue = (com.yandex.mobile.ads.impl.tb) value;
        ow.Z(listener, this.params, this.timeout, tbValue);
    }

    @Override
    public final Object then(Task task) {
        ConfigFetchHandler configFetchHandler = (ConfigFetchHandler) this.config;
        Map map = (Map) this.params;
        return ConfigFetchHandler.c(configFetchHandler, this.timeout, map, task);
    }
}
