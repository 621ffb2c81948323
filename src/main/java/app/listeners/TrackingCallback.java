/*
 * kn0 callback that casts its argument to tb and forwards it, with the stored callback and enabled
 * flag, to one of three static ow methods.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tb;

public final class TrackingCallback implements kn0.a_2 {
    public final int index;
    public final tb.a_2 callback;
    public final boolean enabled;

    /**
     * Unlike the other wrappers, index comes first in this constructor.
     */
    public TrackingCallback(int index, tb.a_2 callback, boolean enabled) {
        this.index = index;
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public final void invoke(Object object) {
        int index = this.index;
        tb.a_2 callback = this.callback;
        boolean enabled = this.enabled;
        // The cast comes before the switch, so an argument of the wrong type fails for every
        // index.
        tb result = (tb) object;
        // 0 calls y, 1 calls e0, and any other value calls c0.
        switch (index) {
            case 0:
                ow.y(callback, enabled, result);
                return;
            case 1:
                ow.e0(callback, enabled, result);
                return;
            default:
                ow.c0(callback, enabled, result);
                return;
        }
    }
}
