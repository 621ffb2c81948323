/*
 * Pairs an ad view with a follow-up Runnable and a code, so that running it hands both to one of
 * three static o9 methods.
 */
package app.listeners;

public final class ViewActionRunnable implements Runnable {
    public final int action;
    public final com.applovin.impl.adview.g adView;
    public final Runnable callback;

    @Override
    public final void run() {
        int action;
        com.applovin.impl.adview.g adView;
        Runnable callback;
        action = this.action;
        adView = this.adView;
        callback = this.callback;
        // Code 0 calls d, code 1 calls f, and any other code calls e. The callback is only passed
        // along here, not run.
        switch (action) {
            case 0:
                com.applovin.impl.o9.d(adView, callback);
                break;
            case 1:
                com.applovin.impl.o9.f(adView, callback);
                break;
            default:
                com.applovin.impl.o9.e(adView, callback);
                break;
        }
    }

    public ViewActionRunnable(com.applovin.impl.adview.g adView, Runnable callback, int action) {
        super();
        this.action = action;
        this.adView = adView;
        this.callback = callback;
    }
}
