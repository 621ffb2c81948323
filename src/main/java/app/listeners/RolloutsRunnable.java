/*
 * Hands a rollouts state to a subscriber as a Runnable, so the delivery happens wherever the task
 * is run. Subscriber and state are fixed at construction, so the state delivered is the one
 * captured then, not whatever is current when the task runs.
 */
package app.listeners;

import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

// Passes the rollouts state to the subscriber through one of two handlers, chosen by kind.
public final class RolloutsRunnable implements Runnable {
    public final int kind;
    public final RolloutsStateSubscriber subscriber;
    public final RolloutsState state;

    public RolloutsRunnable(RolloutsStateSubscriber rolloutsStateSubscriber, RolloutsState state, int kind) {
        this.kind = kind;
        this.subscriber = rolloutsStateSubscriber;
        this.state = state;
    }

    @Override
    public final void run() {
        // Kind 0 goes through RolloutsStateSubscriptionsHandler.b and any other kind through a.
        // Both receive the subscriber, then the state.
        switch (this.kind) {
            case 0:
                RolloutsStateSubscriptionsHandler.b(this.subscriber, this.state);
                return;
            default:
                RolloutsStateSubscriptionsHandler.a(this.subscriber, this.state);
                return;
        }
    }
}
