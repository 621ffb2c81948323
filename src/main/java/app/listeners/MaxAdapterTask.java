/*
 * Captures a mediation.g instance, response parameters and an Activity, and run() forwards all
 * three to one of five static methods of that class, picked by kind. The fields are final and set
 * once, so a task makes the same call with the same objects each time it runs.
 */
package app.listeners;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public final class MaxAdapterTask implements Runnable {

    public final int kind;

    public final com.applovin.impl.mediation.g adapterManager;

    public final Activity activity;

    public final MaxAdapterResponseParameters params;

    /**
     * The activity is stored as given, with no null check, and run() forwards exactly this
     * reference.
     */
    public MaxAdapterTask(com.applovin.impl.mediation.g adapterManager, MaxAdapterResponseParameters maxAdapterResponseParameters, Activity activity, int i) {
        this.kind = i;
        this.adapterManager = adapterManager;
        this.params = maxAdapterResponseParameters;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.kind;
        com.applovin.impl.mediation.g adapterManager = this.adapterManager;
        Activity activity = this.activity;
        MaxAdapterResponseParameters maxAdapterResponseParameters = this.params;
        // Kinds 0 to 3 map to s, e, p and c, in that order. Kind 4 and every value outside 0 to 3,
        // negatives included, go to r.
        switch (i) {
            case 0:
                com.applovin.impl.mediation.g.s(adapterManager, maxAdapterResponseParameters, activity);
                return;
            case 1:
                com.applovin.impl.mediation.g.e(adapterManager, maxAdapterResponseParameters, activity);
                return;
            case 2:
                com.applovin.impl.mediation.g.p(adapterManager, maxAdapterResponseParameters, activity);
                return;
            case 3:
                com.applovin.impl.mediation.g.c(adapterManager, maxAdapterResponseParameters, activity);
                return;
            default:
                com.applovin.impl.mediation.g.r(adapterManager, maxAdapterResponseParameters, activity);
                return;
        }
    }
}
