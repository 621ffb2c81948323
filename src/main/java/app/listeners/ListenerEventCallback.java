/*
 * Callback that receives an untyped result, casts it to tb, and passes it with the stored
 * callback, count and flag to one of three static ow methods chosen by kind.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tb;

public final  class ListenerEventCallback implements kn0.a_2 {
    public final tb.a_2 callback;
    public final int count;
    public final boolean flag;
    public final int kind;

    public ListenerEventCallback(tb.a_2 callback,boolean flag,int count,int kind) {
        this.kind = kind;
        this.callback = callback;
        this.flag = flag;
        this.count = count;
    }

    /**
     * Shorthand constructor that fixes kind at 1, so invoke always goes to ow.Y. Its arguments
     * come in a different order from the four-argument constructor.
     */
    public ListenerEventCallback(int count,tb.a_2 callback,boolean flag) {
        kind = 1;
        this.callback = callback;
        this.count = count;
        this.flag = flag;
    }

    @Override
    public final void invoke(Object result) {
        // Throws ClassCastException if the result is not a tb.
        tb result2 = (tb)result;
        switch (kind) {
            case 0:
                ow.L(callback, count, flag, result2);
                return;
            case 1:
                ow.Y(callback,count, flag,result2);
                return;
            // Kind 2 and any value other than 0 or 1 come here.
            default:
                ow.h0(callback, count, flag, result2);
        }
    }

}
