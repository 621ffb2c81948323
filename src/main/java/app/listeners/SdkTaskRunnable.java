/*
 * Runnable that applies one static call to the captured sdk object: type 0 calls ob.c, type 1
 * calls sr.h, and any other type calls sr.g.
 */
package app.listeners;

public final class SdkTaskRunnable implements Runnable {

    public final com.applovin.impl.sdk.j sdk;
    public final int type;

    /**
     * Takes type before sdk, the reverse of the owner-then-code order used by the other runnables
     * in this package.
     */
    public SdkTaskRunnable(int type, com.applovin.impl.sdk.j sdk) {
        this.type = type;
        this.sdk = sdk;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.type;
        com.applovin.impl.sdk.j sdk = this.sdk;
        switch (type) {
            case 0:
                com.applovin.impl.ob.c(sdk);
                return;
            case 1:
                com.applovin.impl.sr.h(sdk);
                return;
            default:
                com.applovin.impl.sr.g(sdk);
                return;
        }
    }
}
