/*
 * Runnable that holds the stored sdk object and an initialization listener, and when run passes
 * both to one of three static methods on j, selected by kind.
 */
package app.listeners;

import com.applovin.impl.sdk.j;
import com.applovin.sdk.AppLovinSdk;

public final  class SdkInitTask implements Runnable{
    public final AppLovinSdk.SdkInitializationListener listener;
    public final j sdk;

    public final int kind;

    public SdkInitTask(j sdk,AppLovinSdk.SdkInitializationListener listener,int kind) {
        this.kind = kind;
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                j.t(sdk, listener);
                return;
            case 1:
                j.q(sdk, listener);
                return;
            // Any kind other than 0 or 1 runs j.o.
            default:
                j.o(sdk, listener);
        }
    }
}
