/*
 * Defers a static AppCompatDelegate call on the stored context until run, so it can be posted to a
 * handler or executor; the index picks between two such calls.
 */
package app.listeners;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public final class AppCompatDelegateRunnable implements Runnable {
    public final int index;
    public final Context context;

    public AppCompatDelegateRunnable(Context context, int index) {
        this.index = index;
        this.context = context;
    }

    @Override
    public final void run() {
        int index = this.index;
        Context context = this.context;
        // 0 runs b, and any other value runs a.
        switch (index) {
            case 0:
                AppCompatDelegate.b(context);
                return;
            default:
                AppCompatDelegate.a(context);
                return;
        }
    }
}
