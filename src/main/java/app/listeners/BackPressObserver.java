/*
 * Lifecycle observer that ties a back-press dispatcher to an activity; every state change is
 * passed, together with the dispatcher and activity, to ComponentActivity.n.
 */
package app.listeners;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BackPressObserver implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity activity;

    public BackPressObserver(ComponentActivity activity, OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Argument order differs from the constructor: the dispatcher comes first here and the
        // activity second.
        ComponentActivity.n(dispatcher, activity,  owner,  event);
    }
}
