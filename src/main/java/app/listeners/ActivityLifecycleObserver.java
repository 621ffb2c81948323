/*
 * Lifecycle observer that forwards every lifecycle event of its owner to one of two static
 * ComponentActivity methods, chosen by the kind code fixed at construction.
 */
package app.listeners;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class ActivityLifecycleObserver implements LifecycleEventObserver {
    /**
     * Selects the target: 0 goes to ComponentActivity.m, and any other value, negatives included,
     * goes to ComponentActivity.o.
     */
    public final int kind;
    public final ComponentActivity activity;

    public ActivityLifecycleObserver(ComponentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        int kind = this.kind;
        ComponentActivity componentActivity = this.activity;
        switch (kind) {
            case 0:
                // The stored activity is passed first, followed by the owner and event unchanged.
                ComponentActivity.m(componentActivity, lifecycleOwner, event);
                return;
            default:
                ComponentActivity.o(componentActivity, lifecycleOwner, event);
                return;
        }
    }
}
