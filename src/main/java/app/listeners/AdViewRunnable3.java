/*
 * Runnable holding a jb instance and a mode. run calls the static jb.f on it when mode is 0 and
 * jb.e for every other mode, so one class serves two deferred actions.
 */
package app.listeners;

public final class AdViewRunnable3 implements Runnable {
    public final int mode;
    public final com.applovin.impl.jb adView;

    public AdViewRunnable3(com.applovin.impl.jb adView, int mode) {
        this.mode = mode;
        this.adView = adView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        com.applovin.impl.jb adView = this.adView;
        switch (mode) {
            case 0:
                com.applovin.impl.jb.f(adView);
                return;
            default:
                com.applovin.impl.jb.e(adView);
                return;
        }
    }
}
