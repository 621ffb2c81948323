/*
 * Runnable over one View. Kind 0 calls BottomAppBar.a; any other kind asks KeyboardUtils to focus
 * the view and show the keyboard.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class ViewFocusTask implements Runnable {

    public final int kind;
    public final View view;

    public ViewFocusTask(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        switch (kind) {
            case 0:
                BottomAppBar.a(view);
                return;
            // KeyboardUtils.setUpKeyboard posts this branch with kind 1 on the first edit text,
            // 100 ms after setup.
            default:
                KeyboardUtils.requestFocusAndShowKeyboard(view);
                return;
        }
    }
}
