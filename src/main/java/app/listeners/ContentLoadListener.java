/*
 * Listener that binds a tb.a_2 context, an on0 status and a tr0 value at construction. When
 * invoked, it routes them with the event's tb argument to one of three static ow methods.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.on0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tr0;

public final class ContentLoadListener implements kn0.a_2 {
    public final com.yandex.mobile.ads.impl.tb.a_2 context;
    public final on0 status;
    // Selects which load event is reported.
    public final int type;
    public final tr0 lifecycle;

    public ContentLoadListener(com.yandex.mobile.ads.impl.tb.a_2 context, on0 status, tr0 lifecycle, int type) {
        this.type = type;
        this.context = context;
        this.status = status;
        this.lifecycle = lifecycle;
    }

    @Override
    public final void invoke(Object object) {
        switch (this.type) {
            case 0: ow.K(this.context, this.status, this.lifecycle, (com.yandex.mobile.ads.impl.tb) object); return;
            case 1: ow.D(this.context, this.status, this.lifecycle, (com.yandex.mobile.ads.impl.tb) object); return;
            default: ow.V(this.context, this.status, this.lifecycle, (com.yandex.mobile.ads.impl.tb) object); return;
        }
    }
}
