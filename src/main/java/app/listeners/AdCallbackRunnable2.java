/*
 * Defers one of two static calls on wq.a_2 to whichever thread runs it. The listener and event
 * captured at construction go to f when mode is 0, and to c for any other mode.
 */
package app.listeners;

import com.applovin.impl.wq;

public final class AdCallbackRunnable2 implements Runnable {
    public final int mode;
    public final wq.a_2 listener;
    public final com.applovin.impl.m5 adEvent;

    public AdCallbackRunnable2(wq.a_2 listener, com.applovin.impl.m5 adEvent, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.adEvent = adEvent;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        com.applovin.impl.m5 adEvent = this.adEvent;
        wq.a_2 listener = this.listener;
        switch (mode) {
            case 0:
                wq.a_2.f(listener, adEvent);
                return;
            default:
                wq.a_2.c(listener, adEvent);
                return;
        }
    }
}
