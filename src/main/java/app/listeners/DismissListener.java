/*
 * Dialog dismiss listener that passes the dismissed dialog, together with a stored target, to one
 * of two static handlers chosen by kind.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * Must be a Runnable for kind 0 and an x instance for any other kind, or onDismiss throws
     * ClassCastException.
     */
    public final Object target;

    public DismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                com.applovin.impl.sb.c((Runnable) target, dialogInterface);
                return;
            default:
                com.applovin.impl.x.c((com.applovin.impl.x) target, dialogInterface);
                return;
        }
    }
}
