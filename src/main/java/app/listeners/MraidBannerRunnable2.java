/*
 * Captures a banner controller with an int and a boolean. When run, it hands them to one of two
 * static calls on the controller class, chosen by the selector.
 */
package app.listeners;

import com.amazon.device.ads.DTBAdMRAIDBannerController;

public final class MraidBannerRunnable2 implements Runnable {
    public final int selector;
    public final DTBAdMRAIDBannerController ad;
    public final int width;
    public final boolean visible;

    public MraidBannerRunnable2(DTBAdMRAIDBannerController ad, int width, boolean visible, int selector) {
        this.selector = selector;
        this.ad = ad;
        this.width = width;
        this.visible = visible;
    }

    public final void run() {
        int selector = this.selector;
        DTBAdMRAIDBannerController ad = this.ad;
        boolean visible = this.visible;
        int width = this.width;
        // Selector 0 calls k. Any other value calls u, both with the same three arguments.
        switch (selector) {
            case 0:
                DTBAdMRAIDBannerController.k(ad, width, visible);
                return;
            default:
                DTBAdMRAIDBannerController.u(ad, width, visible);
                return;
        }
    }
}
