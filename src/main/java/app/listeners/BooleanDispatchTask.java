/*
 * Carries a target object and one boolean flag. run() casts the target to the type that kind
 * selects and passes it, with the flag, to a static method of that type. One task class thus
 * serves several unrelated objects that each need only a target and a boolean.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.ActivityHandler;
import com.google.android.material.internal.ViewUtils;
import com.yandex.mobile.ads.impl.a92;

import io.appmetrica.analytics.impl.Kb;

public final class BooleanDispatchTask implements Runnable {

    public final int kind;

    public final Object target;

    public final boolean flag;

    public BooleanDispatchTask(int i, Object target, boolean z) {
        this.kind = i;
        this.target = target;
        this.flag = z;
    }

    @Override
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        Object target = this.target;
        // No case handles kind 3, so 3 falls to the default branch, as does 7 or any other value
        // without a case, and its target must then be a Kb.
        switch (i) {
            case 0:
                ActivityHandler.a((ActivityHandler) target, z);
                return;
            case 1:
                com.applovin.impl.q1.a_2.f((com.applovin.impl.q1.a_2) target, z);
                return;
            case 2:
                com.applovin.impl.rg.r((com.applovin.impl.rg) target, z);
                return;
            case 4:
                ViewUtils.a((View) target, z);
                return;
            case 5:
                a92.c((ViewGroup) target, z);
                return;
            case 6:
                com.yandex.mobile.ads.impl.yf.a_2.h((com.yandex.mobile.ads.impl.yf.a_2) target, z);
                return;
            default:
                Kb.a((Kb) target, z);
                return;
        }
    }
}
