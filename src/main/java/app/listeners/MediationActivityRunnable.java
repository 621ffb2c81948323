/*
 * A Runnable binding an instance of g to an Activity. On run, it calls one of four static g
 * methods, picked by kind, with both of them.
 */
package app.listeners;

import android.app.Activity;

public final class MediationActivityRunnable implements Runnable {
    // Selects which mediation action to run for the activity.
    public final int kind;
    public final com.applovin.impl.mediation.g manager;
    public final Activity activity;

    /**
     * The argument order is g instance, activity, kind. Since kind is final, each instance repeats
     * the same action every time it runs.
     */
    public MediationActivityRunnable(com.applovin.impl.mediation.g manager, Activity activity, int i) {
        this.kind = i;
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Activity activity = this.activity;
        com.applovin.impl.mediation.g manager = this.manager;
        switch (i) {
            case 0:
                com.applovin.impl.mediation.g.o(manager, activity);
                break;
            case 1:
                com.applovin.impl.mediation.g.v(manager, activity);
                break;
            case 2:
                com.applovin.impl.mediation.g.a(manager, activity);
                break;
            // Kind 3 and any value outside 0 to 2, such as -1 or 9, run u.
            default:
                com.applovin.impl.mediation.g.u(manager, activity);
                break;
        }
    }
}
