/*
 * Runnable that captures everything a mediation load needs, including the context, extras,
 * network, loader, callback, parameters and a timeout in milliseconds, and passes them to su0.b
 * when run.
 */
package app.listeners;

import android.content.Context;

import com.monetization.ads.base.model.MediationNetwork;
import com.yandex.mobile.ads.impl.bj;
import com.yandex.mobile.ads.impl.su0;

import java.util.HashMap;

public final class MediationLoadTask implements Runnable {
    public final com.monetization.ads.mediation.base.a_2 listener;
    public final Context context;
    public final HashMap extras;
    public final MediationNetwork network;
    public final su0 loader;
    public final su0.a_2 callback;
    public final bj params;
    public final long timeoutMillis;

    public MediationLoadTask(com.monetization.ads.mediation.base.a_2 listener, Context context, HashMap extras,
            MediationNetwork network, su0 loader, su0.a_2 callback, bj params, long timeoutMillis) {
        this.listener = listener;
        this.context = context;
        this.extras = extras;
        this.network = network;
        this.loader = loader;
        this.callback = callback;
        this.params = params;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        su0.b(this.listener, this.context, this.extras, this.network, this.loader, this.callback, this.params, this.timeoutMillis);
    }
}
