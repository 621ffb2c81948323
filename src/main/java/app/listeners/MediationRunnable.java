/*
 * Deferred mediation call that carries a container view group, a Lifecycle and an Activity. On run
 * it passes all four captured values, in the same order, to the static g.m when mode is 0 and to
 * g.q for any other mode. The fields are final and set once, so repeated runs repeat the same call
 * with the same objects.
 */
package app.listeners;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

public final class MediationRunnable implements Runnable {
    public final int mode;
    public final com.applovin.impl.mediation.g mediation;
    public final ViewGroup container;
    public final Lifecycle lifecycle;
    public final Activity activity;

    public MediationRunnable(com.applovin.impl.mediation.g mediation, ViewGroup viewGroup, Lifecycle lifecycle, Activity activity, int mode) {
        this.mode = mode;
        this.mediation = mediation;
        this.container = viewGroup;
        this.lifecycle = lifecycle;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ViewGroup viewGroup = this.container;
        com.applovin.impl.mediation.g mediation = this.mediation;
        Activity activity = this.activity;
        Lifecycle lifecycle = this.lifecycle;
        switch (mode) {
            case 0:
                com.applovin.impl.mediation.g.m(mediation, viewGroup, lifecycle, activity);
                return;
            default:
                com.applovin.impl.mediation.g.q(mediation, viewGroup, lifecycle, activity);
                return;
        }
    }
}
