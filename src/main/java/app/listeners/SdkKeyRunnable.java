/*
 * Runs one of three static methods on the sdk class with the stored sdk and key: index 0 picks m,
 * 1 picks l, and every other value picks k.
 */
package app.listeners;

import com.applovin.impl.sdk.j;

public final class SdkKeyRunnable implements Runnable {

    public final int index;
    public final j sdk;
    /**
     * Passed unchanged to whichever method the index selects.
     */
    public final String key;

    public SdkKeyRunnable(j sdk, String key, int index) {
        this.index = index;
        this.sdk = sdk;
        this.key = key;
    }

    @Override
    public final void run() {
        int index = this.index;
        String key = this.key;
        j sdk = this.sdk;
        switch (index) {
            case 0:
                j.m(sdk, key);
                return;
            case 1:
                j.l(sdk, key);
                return;
            default:
                j.k(sdk, key);
                return;
        }
    }
}
