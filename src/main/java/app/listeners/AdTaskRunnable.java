/*
 * Runnable that applies one static kg1 method to the captured key: type 0 calls kg1.d, type 1
 * calls kg1.h, and any other value, negatives included, calls kg1.g.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.kg1;

public final class AdTaskRunnable implements Runnable {

    public final int type;
    public final kg1 key;

    public AdTaskRunnable(kg1 key, int i) {
        this.type = i;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        kg1 key = this.key;
        switch (i) {
            case 0:
                kg1.d(key);
                return;
            case 1:
                kg1.h(key);
                return;
            default:
                kg1.g(key);
                return;
        }
    }
}
