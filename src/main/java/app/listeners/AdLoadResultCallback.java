/*
 * Routes a kn0.a_2 callback to one of four static ow methods, chosen by the type code. Each call
 * gets the stored tb.a_2 source and int value, plus the callback argument cast to tb.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tb;

public final class AdLoadResultCallback
implements kn0.a_2 {
    public final int type;
    public final tb.a_2 source;
    public final int value;

    public AdLoadResultCallback(tb.a_2 source, int value, int type) {
        this.type = type;
        this.source = source;
        this.value = value;
    }

    @Override
    public final void invoke(Object object) {
        // Type 0 leaves the switch and reaches ow.q below. Type 1 goes to ow.N and type 2 to ow.P.
        // Any other code, such as 3 or -1, goes to ow.g.
        switch (this.type) {
            default: {
                ow.g(this.source, this.value, (tb)object);
                return;
            }
            case 2: {
                ow.P(this.source, this.value, (tb)object);
                return;
            }
            case 1: {
                ow.N(this.source, this.value, (tb)object);
                return;
            }
            case 0: 
        }
        ow.q(this.source, this.value, (tb)object);
    }
}
