/*
 * Implements q5.a_2 by passing a stored tj0 and its t5 target to one of two static t5 methods when
 * a() is called. The mode fixed at construction picks which method.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.tj0;

public final class TaskDispatcher implements com.yandex.mobile.ads.impl.q5.a_2 {
    public final int mode;
    public final com.yandex.mobile.ads.impl.t5 target;
    public final tj0 data;

    public TaskDispatcher(com.yandex.mobile.ads.impl.t5 target, tj0 data, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    public final void a() {
        int mode = this.mode;
        tj0 data = this.data;
        com.yandex.mobile.ads.impl.t5 target = this.target;
        // Mode 0 calls c. Every other mode calls d.
        switch (mode) {
            case 0:
                com.yandex.mobile.ads.impl.t5.c(target, data);
                return;
            default:
                com.yandex.mobile.ads.impl.t5.d(target, data);
                return;
        }
    }
}
