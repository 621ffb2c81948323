/*
 * Runnable that holds an SDK instance and, when run, applies one of eight static j methods to it,
 * chosen by type.
 */
package app.listeners;

public final class SdkLifecycleTask implements Runnable {
    // Selects which SDK step this task runs.
    public final int type;
    public final com.applovin.impl.sdk.j sdk;

    public SdkLifecycleTask(int type, com.applovin.impl.sdk.j sdk) {
        this.type = type;
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: com.applovin.impl.sdk.j.i(this.sdk); return;
            case 1: com.applovin.impl.sdk.j.r(this.sdk); return;
            case 2: com.applovin.impl.sdk.j.g(this.sdk); return;
            case 3: com.applovin.impl.sdk.j.n(this.sdk); return;
            case 4: com.applovin.impl.sdk.j.u(this.sdk); return;
            case 5: com.applovin.impl.sdk.j.p(this.sdk); return;
            case 6: com.applovin.impl.sdk.j.j(this.sdk); return;
            default: com.applovin.impl.sdk.j.s(this.sdk); return;
        }
    }
}
