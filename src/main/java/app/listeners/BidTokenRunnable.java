/*
 * Carries a bid-token listener and a token string into a deferred call, forwarding both to one of
 * two static fc methods chosen by index when run.
 */
package app.listeners;

import com.applovin.impl.fc;
import com.applovin.sdk.AppLovinBidTokenCollectionListener;

public final class BidTokenRunnable implements Runnable {
    public final int index;
    public final AppLovinBidTokenCollectionListener listener;
    /**
     * Stored as given and passed on unchanged, so a null token reaches the target method as null.
     */
    public final String bidToken;

    public BidTokenRunnable(AppLovinBidTokenCollectionListener listener, String bidToken, int index) {
        this.index = index;
        this.listener = listener;
        this.bidToken = bidToken;
    }

    @Override
    public final void run() {
        int index = this.index;
        String bidToken = this.bidToken;
        AppLovinBidTokenCollectionListener listener = this.listener;
        // 0 routes to k; every other index routes to l, with the same two arguments.
        switch (index) {
            case 0:
                fc.k(listener, bidToken);
                return;
            default:
                fc.l(listener, bidToken);
                return;
        }
    }
}
