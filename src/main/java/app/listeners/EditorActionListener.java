/*
 * Reports an editor action as handled only for the search action. Every other action returns
 * false, leaving it unconsumed.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is the IME "search" action.
        return actionId == 3;
    }
}
