/*
 * Forwards a dialog button click, with its dialog and which-button value, to one of two static
 * handlers on the owner. The handler is chosen by the selector given at construction.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int selector;
    public final com.applovin.impl.jb owner;

    public DialogClickListener2(com.applovin.impl.jb owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        int selector = this.selector;
        com.applovin.impl.jb owner = this.owner;
        // Selector 0 goes to g. Any other value goes to d.
        switch (selector) {
            case 0:
                com.applovin.impl.jb.g(owner, dialog, which);
                return;
            default:
                com.applovin.impl.jb.d(owner, dialog, which);
                return;
        }
    }
}
