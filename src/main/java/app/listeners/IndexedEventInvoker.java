/*
 * Event invoker that holds a source, an index and an offset and, when invoked on a tb listener,
 * calls one of two ow methods with all four values.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class IndexedEventInvoker implements kn0.a_2 {
    public final int kind;
    public final com.yandex.mobile.ads.impl.tb.a_2 source;
    public final int index;
    public final long offset;

    /**
     * The two constructors are told apart by parameter order: (source, long, int) gives kind 0 and
     * (source, int, long) gives kind 1.
     */
    public IndexedEventInvoker(com.yandex.mobile.ads.impl.tb.a_2 source, long offset, int index) {
        this.kind = 0;
        this.source = source;
        this.offset = offset;
        this.index = index;
    }

    public IndexedEventInvoker(com.yandex.mobile.ads.impl.tb.a_2 source, int index, long offset) {
        this.kind = 1;
        this.source = source;
        this.index = index;
        this.offset = offset;
    }

    @Override
    public final void invoke(Object target) {
        int kind = this.kind;
        int index = this.index;
        com.yandex.mobile.ads.impl.tb.a_2 source = this.source;
        long offset = this.offset;
        // Throws ClassCastException when the target is not a tb.
        com.yandex.mobile.ads.impl.tb listener = (com.yandex.mobile.ads.impl.tb) target;
        switch (kind) {
            case 0:
                ow.n(source, index, offset, listener);
                return;
            default:
                ow.g0(source, index, offset, listener);
                return;
        }
    }
}
