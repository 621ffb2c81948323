/*
 * Packs many different deferred calls into one Runnable type. The constructor stores a kind number
 * and two untyped values; run casts the values to the types the chosen handler takes and calls it.
 * The kind alone fixes both the handler and the expected types, so each caller must pair a kind
 * with matching values. A mismatch surfaces only at run time, as a ClassCastException.
 */
package app.listeners;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.monetization.ads.common.AdImpressionData;
import com.yandex.mobile.ads.impl.d82;
import com.yandex.mobile.ads.impl.dj1;
import com.yandex.mobile.ads.impl.hl1;
import com.yandex.mobile.ads.impl.m01;
import com.yandex.mobile.ads.impl.mg1;
import com.yandex.mobile.ads.impl.nj0;
import com.yandex.mobile.ads.impl.oa2;
import com.yandex.mobile.ads.impl.qv0;
import com.yandex.mobile.ads.impl.s6;
import com.yandex.mobile.ads.impl.t01;
import com.yandex.mobile.ads.impl.tb2;
import com.yandex.mobile.ads.impl.tl1;
import com.yandex.mobile.ads.impl.tv0;
import com.yandex.mobile.ads.impl.uu1;
import com.yandex.mobile.ads.impl.vh0;
import com.yandex.mobile.ads.impl.w72;
import com.yandex.mobile.ads.impl.ws;
import com.yandex.mobile.ads.impl.zk0;

import java.util.Map;

// Runs one of many two-argument handlers, chosen by kind.
public final class MultiEventRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Here the kind comes first, before the two values, while the other kind-taking constructors
     * in this package take it last.
     */
    public MultiEventRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kinds 0 to 20 each select one handler. Any other value, for example 21 or -1, reaches
        // zk0.b, with first as a zk0 and second as an s6.
        switch (this.kind) {
            case 0:
                m01.e((m01)
                        this.first, (AdImpressionData) this.second);
                return;
            case 1:
                mg1.h((mg1) this.first, (hl1) this.second);
                return;
            case 2:
                // The roles are swapped compared with kind 1: first is a j6, and the mg1 comes
                // second.
                mg1.b((com.yandex.mobile.ads.impl.j6)
                        this.first, (mg1) this.second);
                return;
            case 3:
                mg1.f((mg1) this.first, (AdImpressionData) this.second);
                return;
            case 4:
                com.yandex.mobile.ads.impl.mi.b((com.yandex.mobile.ads.impl.mi)
                        this.first, (s6) this.second);
                return;
            case 5:
                // Kinds 5, 15, 18 and 19 all take a String as the second value, but each goes to a
                // different handler.
                nj0.e((nj0) this.first, (String) this.second);
                return;
            case 6:
                qv0.b((qv0) this.first, (com.yandex.mobile.ads.impl.pc) this.second);
                return;
            case 7:
                com.yandex.mobile.ads.impl.ri.b((com.yandex.mobile.ads.impl.ri)
                        this.first, (s6) this.second);
                return;
            case 8:
                t01.b((t01) this.first, (View) this.second);
                return;
            case 9:
                tb2.b((tb2) this.first, (Map) this.second);
                return;
            case 10:
                tl1.b((tl1) this.first, (Activity) this.second);
                return;
            case 11:
                // Kinds 11 and 12 share a tv0 as the first value. Kind 11 passes a dj1 to tv0.c,
                // and kind 12 passes a Throwable to tv0.b.
                tv0.c((tv0) this.first, (dj1) this.second);
                return;
            case 12:
                tv0.b((tv0) this.first, (Throwable) this.second);
                return;
            case 13:
                uu1.a((uu1) this.first, (SurfaceTexture) this.second);
                return;
            case 14:
                vh0.b((vh0) this.first, (oa2) this.second);
                return;
            case 15:
                // Kinds 15 to 17 share a w72.a_2 as the first value. They differ only in the
                // second: a String for e, an Exception for g and a d82 for a.
                w72.a_2.e((w72.a_2) this.first, (String) this.second);
                return;
            case 16:
                w72.a_2.g((w72.a_2) this.first, (Exception) this.second);
                return;
            case 17:
                w72.a_2.a((w72.a_2) this.first, (d82) this.second);
                return;
            case 18:
                ws.b((ws) this.first, (String) this.second);
                return;
            case 19:
                com.yandex.mobile.ads.impl.yf.a_2.e((com.yandex.mobile.ads.impl.yf.a_2)
                        this.first, (String) this.second);
                return;
            case 20:
                com.yandex.mobile.ads.impl.z3.b((com.yandex.mobile.ads.impl.z3)
                        this.first, (com.yandex.mobile.ads.impl.d4) this.second);
                return;
            default:
                zk0.b((zk0) this.first, (s6) this.second);
                return;
        }
    }
}
