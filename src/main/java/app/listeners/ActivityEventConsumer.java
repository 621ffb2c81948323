/*
 * A Consumer that hands each accepted value, together with the stored activity, to one of two
 * static FragmentActivity helpers, picked by the int given at construction.
 */
package app.listeners;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class ActivityEventConsumer implements Consumer {

    /**
     * Selects the branch in accept: 0 treats the value as a Configuration, and any other number
     * treats it as an Intent.
     */
    public final int type;
    public final FragmentActivity activity;

    public ActivityEventConsumer(FragmentActivity fragmentActivity, int i) {
        this.type = i;
        activity = fragmentActivity;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // A type-0 consumer given anything but a Configuration throws ClassCastException
                // here, though null passes the cast.
                FragmentActivity.q(activity, (Configuration) obj);
                return;
            default:
                FragmentActivity.p(activity, (Intent) obj);
                return;
        }
    }
}
