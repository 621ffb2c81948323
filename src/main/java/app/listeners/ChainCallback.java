/*
 * Adapts a kn0.a_2 callback. When invoked with a tb value, it calls one of four ow methods with
 * the owner and request captured at construction, plus that value. The kind number decides which
 * method is called, and none of the captured values change after construction.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.aw;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

// Passes the invoked tb value with the captured values to one of several ow handlers.
public final class ChainCallback implements kn0.a_2 {
    public final int kind;
    public final com.yandex.mobile.ads.impl.tb.a_2 owner;
    public final aw request;

    public ChainCallback(com.yandex.mobile.ads.impl.tb.a_2 owner, 
                         aw request, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void invoke(Object obj) {
        // The argument is cast to tb before any branch, so a non-tb argument throws
        // ClassCastException whatever the kind.
        com.yandex.mobile.ads.impl.tb value = (com.yandex.mobile.ads.impl.tb) obj;
        // Kinds 0, 1 and 2 pick r, d0 and G. Any other value picks I.
        switch (this.kind) {
            case 0:
                ow.r(this.owner, this.request, value);
                return;
            case 1:
                ow.d0(this.owner, this.request, value);
                return;
            case 2:
                ow.G(this.owner, this.request, value);
                return;
            default:
                ow.I(this.owner, this.request, value);
                return;
        }
    }
}
