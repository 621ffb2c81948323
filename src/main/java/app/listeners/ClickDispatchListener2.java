/*
 * Click listener that forwards the clicked view, the stored target and the stored item to either
 * f9.d or y.d, depending on the action code.
 */
package app.listeners;

import android.view.View;

import com.yandex.mobile.ads.impl.f9;
import com.yandex.mobile.ads.impl.tv;
import com.yandex.mobile.ads.impl.vv;
import com.yandex.mobile.ads.impl.y;

public final class ClickDispatchListener2
implements View.OnClickListener {
    public final int action;
    public final vv target;
    public final tv item;

    public ClickDispatchListener2(vv target, tv item, int action) {
        this.action = action;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 casts target to f9 and item to tv.a_2. Any other action casts them to y and
        // tv.c, so a pairing that does not match the action throws ClassCastException on click.
        switch (this.action) {
            default: {
                y.d((y)this.target, (tv.c)this.item, view);
                return;
            }
            case 0: 
        }
        f9.d((f9)this.target, (tv.a_2)this.item, view);
    }
}
