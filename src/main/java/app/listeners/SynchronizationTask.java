/*
 * Implements six callback interfaces with one kind, one owner and one argument. A single class can
 * thus be handed to data-transport code, ListenerSet-based listeners and several ad callback
 * types. Each interface method casts owner and arg to its own types, and some also branch on kind.
 * The method that will be called therefore fixes what the constructor arguments must be, for
 * example an Uploader and a TransportContext for execute(), or a tb.a_2 source for invoke().
 */
package app.listeners;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.util.ListenerSet;
import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.ac1;
import com.yandex.mobile.ads.impl.c80;
import com.yandex.mobile.ads.impl.d82;
import com.yandex.mobile.ads.impl.gc1;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.lx0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.py;
import com.yandex.mobile.ads.impl.ry1;
import com.yandex.mobile.ads.impl.sx0;
import com.yandex.mobile.ads.impl.sz1;
import com.yandex.mobile.ads.impl.tr0;
import com.yandex.mobile.ads.impl.ur0;
import com.yandex.mobile.ads.impl.us;
import com.yandex.mobile.ads.impl.yx;

import java.util.List;

public final class SynchronizationTask implements SynchronizationGuard.CriticalSection, ListenerSet.Event, sx0.a_2, kn0.a_2, kn0.b, yx.g.a_2 {

    public final int kind;

    public final Object arg;

    public final Object owner;

    /**
     * Arguments arrive in the order kind, owner, arg, which differs from the field order, and all
     * three are stored without checks.
     */
    public SynchronizationTask(int i, Object owner, Object arg) {
        this.owner = owner;
        this.arg = arg;
        this.kind = i;
    }

    @Override
    public List a(int i, ry1 source, int[] values) {
        int kind = this.kind;
        Object arg = this.arg;
        yx.c owner = (yx.c) this.owner;
        // Only kind 12 reads arg as an int array. Every other kind reads it as a String, so the
        // stored arg must match the kind.
        switch (kind) {
            case 12:
                return yx.h(owner, (int[]) arg, i, source, values);
            default:
                return yx.e(owner, (String) arg, i, source, values);
        }
    }

    @Override
    public void a(Object obj, c80 info) {
        // This overload ignores kind and passes the event object as a tb, together with the c80
        // info.
        ow.u((ow) this.owner, (gc1) this.arg, (com.yandex.mobile.ads.impl.tb) obj, info);
    }

    @Override
    public void a(String str) {
        // This overload also ignores kind, and passes the stored string and then the received one.
        lx0.b((lx0) this.owner, (String) this.arg, str);
    }

    @Override
    public Object execute() {
        Uploader uploader = (Uploader) this.owner;
        TransportContext transportContext = (TransportContext) this.arg;
        // The value passed on is kind plus one, so kind 0 sends 1 and kind 2 sends 3.
        int i = this.kind + 1;
        uploader.d.a(transportContext, i);
        // Returns null, so the critical section gives its caller no result.
        return null;
    }

    @Override
    public void invoke(Object obj) {
        int i = this.kind;
        Object arg = this.arg;
        com.yandex.mobile.ads.impl.tb.a_2 source = (com.yandex.mobile.ads.impl.tb.a_2) this.owner;
        // Kinds 1 to 5 and 7 to 10 have their own ow methods. Kinds 0, 6, 11 and any other value
        // fall to ow.J, with arg read as a List.
        switch (i) {
            case 1:
                ow.h(source, (ur0) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 2:
                ow.M(source, (gc1.a_2) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 3:
                ow.l(source, (sz1) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 4:
                ow.E(source, (tr0) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 5:
                ow.f0(source, (py) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 7:
                ow.W(source, (us) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 8:
                ow.U(source, (d82) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 9:
                ow.C(source, (ac1) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            case 10:
                ow.w(source, (Metadata) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            default:
                ow.J(source, (List) arg, (com.yandex.mobile.ads.impl.tb) obj);
                return;
        }
    }
}
