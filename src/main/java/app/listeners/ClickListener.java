/*
 * Click listener bound to a u0 owner: onClick passes the owner and the clicked view to u0.c when
 * mode is 0, and to u0.d for every other mode value.
 */
package app.listeners;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    public final int mode;
    public final com.yandex.mobile.ads.impl.u0 owner;

    /**
     * The mode is fixed at construction, so one instance always routes clicks to the same method.
     */
    public ClickListener(com.yandex.mobile.ads.impl.u0 owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        com.yandex.mobile.ads.impl.u0 owner = this.owner;
        switch (i) {
            case 0:
                com.yandex.mobile.ads.impl.u0.c(owner, view);
                return;
            default:
                com.yandex.mobile.ads.impl.u0.d(owner, view);
                return;
        }
    }
}
