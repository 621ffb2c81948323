/*
 * Defers a native-ad notification: run forwards the flag, the listener and the ad to one of two
 * static fc methods chosen by index.
 */
package app.listeners;

import com.applovin.impl.fc;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;

public final class NativeAdRunnable implements Runnable {
    public final int index;
    /**
     * Passed unchanged as the first argument; its meaning is decided by the target method, not
     * here.
     */
    public final boolean flag;
    public final MaxNativeAdListener listener;
    public final MaxAd ad;

    public NativeAdRunnable(boolean flag, MaxNativeAdListener listener, MaxAd ad, int index) {
        this.index = index;
        this.flag = flag;
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void run() {
        int index = this.index;
        boolean flag = this.flag;
        MaxAd ad = this.ad;
        MaxNativeAdListener listener = this.listener;
        // 0 invokes i and any other index invokes h; the argument order stays flag, listener, ad
        // in both.
        switch (index) {
            case 0:
                fc.i(flag, listener, ad);
                return;
            default:
                fc.h(flag, listener, ad);
                return;
        }
    }
}
