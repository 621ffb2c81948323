/*
 * Lets an SDK component step be scheduled as a Runnable. Code 0 runs d.a on the stored component
 * and every other code runs d.b, with both values read from final fields on each run.
 */
package app.listeners;

public final class SdkInstanceRunnable implements Runnable {
    public final int action;
    public final com.applovin.impl.sdk.d sdkComponent;

    @Override
    public final void run() {
        int action;
        com.applovin.impl.sdk.d sdkComponent;
        action = this.action;
        sdkComponent = this.sdkComponent;
        switch (action) {
            case 0: {
                com.applovin.impl.sdk.d.a(sdkComponent);
                break;
            }
            default: {
                com.applovin.impl.sdk.d.b(sdkComponent);
                break;
            }
        }
    }

    public SdkInstanceRunnable(com.applovin.impl.sdk.d sdkComponent, int action) {
        super();
        this.action = action;
        this.sdkComponent = sdkComponent;
    }
}
