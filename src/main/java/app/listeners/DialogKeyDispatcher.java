/*
 * Adapts an AppCompatDialog to KeyEventDispatcher.Component, so key events reach the dialog's
 * superDispatchKeyEvent. That call returns whether the event was handled.
 */
package app.listeners;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.KeyEventDispatcher;

public final class DialogKeyDispatcher implements KeyEventDispatcher.Component {
    public final int selector;
    public final AppCompatDialog dialog;

    public DialogKeyDispatcher(AppCompatDialog dialog, int selector) {
        this.selector = selector;
        this.dialog = dialog;
    }

    public final boolean superDispatchKeyEvent(KeyEvent event) {
        int selector = this.selector;
        return dialog.superDispatchKeyEvent(event);
    }
}
