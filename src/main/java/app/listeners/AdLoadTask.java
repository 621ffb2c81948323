/*
 * Deferred call that captures an SDK object, an ad and a Context. When run, it hands all three to
 * one of two static methods on the SDK class, on whatever thread executes it.
 */
package app.listeners;

import android.content.Context;

public final class AdLoadTask implements Runnable {

    public final int kind;
    public final com.applovin.impl.sdk.l sdk;
    public final com.applovin.impl.sdk.ad.b ad;
    public final Context context;

    public AdLoadTask(com.applovin.impl.sdk.l sdk, com.applovin.impl.sdk.ad.b ad, Context context, int i) {
        this.kind = i;
        this.sdk = sdk;
        this.ad = ad;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        com.applovin.impl.sdk.l sdk = this.sdk;
        Context context = this.context;
        com.applovin.impl.sdk.ad.b ad = this.ad;
        // Only kind 0 selects l.b. Every other value, negatives included, goes to l.a.
        switch (kind) {
            case 0:
                com.applovin.impl.sdk.l.b(sdk, ad, context);
                return;
            default:
                com.applovin.impl.sdk.l.a(sdk, ad, context);
                return;
        }
    }
}
