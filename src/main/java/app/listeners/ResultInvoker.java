/*
 * Holds a tb.a_2, an int and two longs, and when invoke receives a result, casts it to tb and
 * passes everything to one of two static ow methods.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kn0;
import com.yandex.mobile.ads.impl.ow;

public final class ResultInvoker implements kn0.a_2 {
    public final int mode;
    public final com.yandex.mobile.ads.impl.tb.a_2 owner;
    public final int index;
    public final long startTime;
    public final long endTime;

    public ResultInvoker(com.yandex.mobile.ads.impl.tb.a_2 owner, int i, long j, long j2, int i2) {
        this.mode = i2;
        this.owner = owner;
        this.index = i;
        this.startTime = j;
        this.endTime = j2;
    }

    @Override
    public final void invoke(Object obj) {
        int i = this.mode;
        // Mode 0 calls ow.x and any other mode calls ow.T. Both take the owner, the int, the two
        // longs in stored order, and then the result.
        switch (i) {
            case 0:
                // A result that is not a tb throws a ClassCastException at the cast.
                ow.x(this.owner, this.index, this.startTime, this.endTime, (com.yandex.mobile.ads.impl.tb) obj);
                return;
            default:
                ow.T(this.owner, this.index, this.startTime, this.endTime, (com.yandex.mobile.ads.impl.tb) obj);
                return;
        }
    }
}
