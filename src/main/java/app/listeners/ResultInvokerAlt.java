/*
 * Binds a tb.a_2, a k80 and an ew to a kn0.a_2 callback. Each invoke casts its argument to tb and
 * forwards it to ow together with the three stored values.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.k80;
import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class ResultInvokerAlt implements kn0.a_2 {
    public final int mode;
    public final com.yandex.mobile.ads.impl.tb.a_2 owner;
    public final k80 data;
    public final ew extra;

    public ResultInvokerAlt(com.yandex.mobile.ads.impl.tb.a_2 owner, k80 data, ew extra, int i) {
        this.mode = i;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void invoke(Object obj) {
        int i = this.mode;
        k80 data = this.data;
        com.yandex.mobile.ads.impl.tb.a_2 owner = this.owner;
        ew extra = this.extra;
        // The result is cast before the switch, so a wrong type fails the same way in both modes.
        com.yandex.mobile.ads.impl.tb result = (com.yandex.mobile.ads.impl.tb) obj;
        // Mode 0 calls ow.B, and every other mode calls ow.k. The argument order is owner, data,
        // extra, result in both.
        switch (i) {
            case 0:
                ow.B(owner, data, extra, result);
                return;
            default:
                ow.k(owner, data, extra, result);
                return;
        }
    }
}
