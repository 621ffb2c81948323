/*
 * Runnable that carries an ad view and a delay and, when run, hands both to one of two static v9
 * methods picked by kind.
 */
package app.listeners;

public final class AdViewTimedRunnable implements Runnable {
    public final int kind;
    public final com.applovin.impl.adview.l view;
    public final long delayMillis;

    public AdViewTimedRunnable(com.applovin.impl.adview.l view, long delayMillis, int kind) {
        this.kind = kind;
        this.view = view;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long delayMillis = this.delayMillis;
        com.applovin.impl.adview.l view = this.view;
        // Kind 0 calls v9.c; every other kind, negatives included, calls v9.e with the same view
        // and delay.
        switch (kind) {
            case 0:
                com.applovin.impl.v9.c(view, delayMillis);
                return;
            default:
                com.applovin.impl.v9.e(view, delayMillis);
                return;
        }
    }
}
