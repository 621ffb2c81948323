/*
 * A dialog click listener whose behaviour is fixed by kind at construction. The button index
 * passed to onClick is never read, so every button gets the same result.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zalrotra.widgets.WidgetsPreviewFragment;

public final class WidgetsDialogClickListener implements DialogInterface.OnClickListener {
    // Selects the dialog button behaviour; only 0 dismisses the dialog.
    public final int kind;

    public WidgetsDialogClickListener(int i) {
        this.kind = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                break;
            case 1:
                // Kinds 1, 2 and any other value only read WidgetsPreviewFragment.initialValue,
                // which initializes that class if needed, and leave the dialog open.
                int i3 = WidgetsPreviewFragment.initialValue;
                break;
            case 2:
                int i4 = WidgetsPreviewFragment.initialValue;
                break;
            default:
                int i5 = WidgetsPreviewFragment.initialValue;
                break;
        }
    }
}
