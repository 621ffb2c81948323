/*
 * Dismiss listener that forwards the dismissed dialog to a static handler on its owner's class.
 */
package app.listeners;

import android.content.DialogInterface;

import com.yandex.mobile.ads.impl.c00;
import com.yandex.mobile.ads.impl.ty;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    public final int index;
    /**
     * Must be a c00 when index is 0 and a ty for any other index, since onDismiss casts it to
     * match.
     */
    public final Object owner;

    public DialogDismissListener2(Object owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        int index = this.index;
        Object owner = this.owner;
        // The cast happens at dismiss time, so an owner of the wrong type fails only when the
        // dialog closes.
        switch (index) {
            case 0:
                c00.b((c00) owner, dialog);
                return;
            default:
                ty.b((ty) owner, dialog);
                return;
        }
    }
}
