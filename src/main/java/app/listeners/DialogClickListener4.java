/*
 * Routes a dialog button click to one of three static handlers chosen by the selector, passing
 * along the stored target, the dialog and the clicked button index. The target's required type
 * depends on the selector: a Uri for 0, a Runnable for 1, and a te instance for any other value.
 */
package app.listeners;

import android.content.DialogInterface;
import android.net.Uri;

import com.applovin.impl.h4;
import com.applovin.impl.jb;
import com.applovin.impl.te;

public final class DialogClickListener4 implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener4(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Every selector other than 0 and 1 ends in the default branch.
        switch (this.kind) {
            case 0:
                h4.c((Uri) this.target, dialogInterface, which);
                break;
            case 1:
                jb.b((Runnable) this.target, dialogInterface, which);
                break;
            default:
                te.e((te) this.target, dialogInterface, which);
                break;
        }
    }
}
