/*
 * Pairs an hl with an s6 and on run passes both to a static hl method chosen by mode.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.s6;

public final class YandexActionTask implements Runnable {
    public final int mode;
    public final com.yandex.mobile.ads.impl.hl owner;
    public final s6 data;

    public YandexActionTask(com.yandex.mobile.ads.impl.hl owner, s6 data, int i) {
        this.mode = i;
        this.owner = owner;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        s6 data = this.data;
        com.yandex.mobile.ads.impl.hl owner = this.owner;
        // Only mode 0 calls d. Every other value calls e, with the owner first and the data
        // second.
        switch (i) {
            case 0:
                com.yandex.mobile.ads.impl.hl.d(owner, data);
                return;
            default:
                com.yandex.mobile.ads.impl.hl.e(owner, data);
                return;
        }
    }
}
