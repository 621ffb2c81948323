/*
 * Defers one call on a fixed set of four objects so it can be handed to anything that accepts a
 * Runnable. The constructor stores the objects and a mode, and run passes all four, in the same
 * order, to one of three static methods on es0.a_2.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.es0;
import com.yandex.mobile.ads.impl.on0;
import com.yandex.mobile.ads.impl.tr0;

public final class AdEventDispatchTask implements Runnable {
    public final int mode;
    public final es0.a_2 owner;
    public final es0 data;
    public final on0 meta;
    public final tr0 extra;

    public AdEventDispatchTask(es0.a_2 owner, es0 data, on0 meta, tr0 extra, int i) {
        this.mode = i;
        this.owner = owner;
        this.data = data;
        this.meta = meta;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        es0 data = this.data;
        es0.a_2 owner = this.owner;
        tr0 extra = this.extra;
        on0 meta = this.meta;
        // Mode 0 goes to d, mode 1 to a, and any other value, negatives included, goes to e. The
        // fields are final, so the target chosen at construction never changes.
        switch (i) {
            case 0:
                es0.a_2.d(owner, data, meta, extra);
                return;
            case 1:
                es0.a_2.a(owner, data, meta, extra);
                return;
            default:
                es0.a_2.e(owner, data, meta, extra);
                return;
        }
    }
}
