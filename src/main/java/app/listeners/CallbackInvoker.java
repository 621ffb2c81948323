/*
 * Adapts a stored event, a name and two long values to a listener callback. When invoked with a
 * listener, it casts the listener to tb and passes it, together with the four stored values, to
 * one of two static methods in ow. Selector 0 picks ow.S and every other value picks ow.o.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;
import com.yandex.mobile.ads.impl.tb;

public final class CallbackInvoker implements kn0.a_2 {

    public final int kind;
    public final tb.a_2 event;
    public final String name;
    public final long firstValue;
    public final long secondValue;

    public CallbackInvoker(tb.a_2 event, String name, long firstValue, long secondValue, int kind) {
        this.kind = kind;
        this.event = event;
        this.name = name;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void invoke(Object listener) {
        // The values are fixed at construction, so invoking one instance for several listeners
        // sends each of them identical data.
        switch (this.kind) {
            case 0:
                ow.S(this.event, this.name, this.firstValue, this.secondValue, (tb) listener);
                break;
            default:
                ow.o(this.event, this.name, this.firstValue, this.secondValue, (tb) listener);
                break;
        }
    }
}
