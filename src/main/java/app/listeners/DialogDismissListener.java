/*
 * A click on the view this listener is attached to closes the given dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

// Dismisses the dialog if it is showing.
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        // Checking isShowing first makes clicks that arrive after the dialog has closed do
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
