/*
 * Defers one of two static calls on dl so it can be posted to a thread or handler: run passes the
 * captured owner and s6 event to dl.e when mode is 0 and to dl.d for any other mode.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.s6;

public final class AdEventRunnable implements Runnable {

    public final int mode;
    public final com.yandex.mobile.ads.impl.dl owner;
    public final s6 event;

    public AdEventRunnable(com.yandex.mobile.ads.impl.dl owner, s6 event, int i) {
        this.mode = i;
        this.owner = owner;
        this.event = event;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        s6 event = this.event;
        com.yandex.mobile.ads.impl.dl owner = this.owner;
        switch (i) {
            case 0:
                com.yandex.mobile.ads.impl.dl.e(owner, event);
                return;
            default:
                com.yandex.mobile.ads.impl.dl.d(owner, event);
                return;
        }
    }
}
