/*
 * Routes a kn0.a_2 callback to one of four static ow methods, chosen by the type code. Each call
 * gets the stored tb.a_2 source, the stored Exception and the callback argument cast to tb.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tb;

public final class ResultErrorCallback
implements kn0.a_2 {
    public final int type;
    public final tb.a_2 source;
    public final Exception exception;

    public ResultErrorCallback(tb.a_2 source, Exception exception, int type) {
        this.type = type;
        this.source = source;
        this.exception = exception;
    }

    @Override
    public final void invoke(Object object) {
        // Type 0 exits the switch to ow.F, type 1 calls ow.Q and type 2 calls ow.v. Any other
        // code, such as 3, calls ow.A.
        switch (this.type) {
            default: {
                ow.A(this.source, this.exception, (tb)object);
                return;
            }
            case 2: {
                ow.v(this.source, this.exception, (tb)object);
                return;
            }
            case 1: {
                ow.Q(this.source, this.exception, (tb)object);
                return;
            }
            case 0: 
        }
        ow.F(this.source, this.exception, (tb)object);
    }
}
