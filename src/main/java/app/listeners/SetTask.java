/*
 * Pairs a Set with a tj0 item so that run() can later apply one of nine static ai0 methods, chosen
 * by kind, to them.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.ai0;
import com.yandex.mobile.ads.impl.tj0;

import java.util.HashSet;
import java.util.Set;

public final class SetTask implements Runnable {

    public final int kind;

    public final Set set;

    public final tj0 item;

    /**
     * The constructor requires a HashSet, but the field and the ai0 calls see it only as a Set.
     * The reference is stored as given.
     */
    public SetTask(HashSet hashSet, tj0 item, int i) {
        this.kind = i;
        this.set = hashSet;
        this.item = item;
    }

    @Override
    public final void run() {
        int i = this.kind;
        tj0 item = this.item;
        Set set = this.set;
        // Kinds 0 to 7 each have their own method, and 8 and every other value fall to ai0.r.
        switch (i) {
            case 0:
                ai0.p(set, item);
                return;
            case 1:
                ai0.l(set, item);
                return;
            case 2:
                ai0.o(set, item);
                return;
            case 3:
                ai0.k(set, item);
                return;
            case 4:
                ai0.j(set, item);
                return;
            case 5:
                ai0.n(set, item);
                return;
            case 6:
                ai0.q(set, item);
                return;
            case 7:
                ai0.s(set, item);
                return;
            default:
                ai0.r(set, item);
                return;
        }
    }
}
