/*
 * Serves as one click listener for three kinds of target, chosen by mode. The target object is
 * cast when the click arrives, so it must be an h9 for mode 0, a Function1 for mode 1 and a tg0
 * otherwise.
 */
package app.listeners;

import android.view.View;

import com.yandex.mobile.ads.impl.sv;
import com.yandex.mobile.ads.impl.tg0;

import kotlin.jvm.functions.Function1;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickActionListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                com.yandex.mobile.ads.impl.h9.d((com.yandex.mobile.ads.impl.h9) obj, view);
                return;
            case 1:
                // In this branch the view comes first and the function second, the reverse of the
                // other two branches.
                sv.a(view, (Function1) obj);
                return;
            default:
                tg0.b((tg0) obj, view);
                return;
        }
    }
}
