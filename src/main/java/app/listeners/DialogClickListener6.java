/*
 * Dialog click listener that forwards the dialog and the clicked button index to qv.c when the
 * action is 0, and to qv.e for any other action.
 */
package app.listeners;

import android.content.DialogInterface;

import com.yandex.mobile.ads.impl.qv;

public final class DialogClickListener6
implements DialogInterface.OnClickListener {
    public final int action;

    public DialogClickListener6(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            default: {
                qv.e(dialogInterface, which);
                return;
            }
            case 0: 
        }
        qv.c(dialogInterface, which);
    }
}
