/*
 * Adapts a kn0.a_2 callback. When invoked with a tb value, it calls ow.O or ow.j with the owner
 * and xb1 response captured at construction, plus that value.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.xb1;

// Passes the invoked tb value with the captured values to one of two ow handlers.
public final class ImpressionCallback implements kn0.a_2 {
    public final int kind;
    public final com.yandex.mobile.ads.impl.tb.a_2 owner;
    public final xb1 response;

    public ImpressionCallback(
            com.yandex.mobile.ads.impl.tb.a_2 owner, 
            xb1 response, 
            int kind) {
        this.kind = kind;
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void invoke(Object obj) {
        // The cast happens before the branch, so a non-tb argument fails for both kinds.
        com.yandex.mobile.ads.impl.tb value = (com.yandex.mobile.ads.impl.tb) obj;
        // Kind 0 selects ow.O. Any other value selects ow.j.
        switch (this.kind) {
            case 0:
                ow.O(this.owner, this.response, value);
                return;
            default:
                ow.j(this.owner, this.response, value);
                return;
        }
    }
}
