/*
 * Click listener bound to a d0 target: on each click, mode 0 calls d0.b and any other mode calls
 * d0.a, each with the target and the clicked view.
 */
package app.listeners;

import android.view.View;

import com.applovin.impl.d0;

public final class ViewClickListener implements View.OnClickListener {
    public final d0 target;
    /**
     * Fixed at construction, so one listener always takes the same branch; two behaviors need two
     * listeners.
     */
    public final int mode;

    public ViewClickListener(d0 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        d0 target = this.target;
        switch (mode) {
            case 0:
                d0.b(target, view);
                return;
            default:
                d0.a(target, view);
                return;
        }
    }
}
