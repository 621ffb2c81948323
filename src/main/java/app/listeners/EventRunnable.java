/*
 * Packages a target, a tag and a start and end time into a Runnable. On run, the opcode picks one
 * of four static handlers, which receive the values in the order target, tag, start, end.
 */
package app.listeners;

import com.applovin.impl.wq;
import com.yandex.mobile.ads.impl.w72;

public final class EventRunnable implements Runnable {
    public final long endTime;
    public final long startTime;
    public final Object target;
    public final String tag;
    public final int opcode;

    /**
     * Arguments arrive as target, tag, startTime, endTime, opcode; both times are plain longs, so
     * swapping them still compiles but hands the handlers reversed times.
     */
    public EventRunnable(Object target, String tag, long startTime, long endTime, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.tag = tag;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int opcode = this.opcode;
        Object target = this.target;
        // Only 0, 1 and 4 have their own branches; 2, 3 and any other value reach the yf.a_2
        // handler, and the target must match the cast in the branch that runs.
        switch (opcode) {
            case 0:
                com.applovin.impl.q1.a_2.d((com.applovin.impl.q1.a_2) target, this.tag, this.startTime, this.endTime);
                return;
            case 1:
                wq.a_2.a((wq.a_2) target, this.tag, this.startTime, this.endTime);
                return;
            case 4:
                w72.a_2.b((w72.a_2) target, this.tag, this.startTime, this.endTime);
                return;
            default:
                com.yandex.mobile.ads.impl.yf.a_2.i((com.yandex.mobile.ads.impl.yf.a_2) target, this.tag, this.startTime, this.endTime);
                return;
        }
    }
}
