/*
 * Runs one of two toolbar actions when executed: mode 0 invalidates the menu, and any other mode
 * collapses the expanded action view.
 */
package app.listeners;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final Toolbar toolbar;
    public final int mode;

    public ToolbarRunnable(Toolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        Toolbar toolbar = this.toolbar;
        // Both branches touch views, so run this on the thread that owns the toolbar, for example
        // by posting it to the toolbar.
        switch (mode) {
            case 0:
                toolbar.invalidateMenu();
                return;
            default:
                toolbar.collapseActionView();
                return;
        }
    }
}
