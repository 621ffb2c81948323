/*
 * Runnable that calls one of eleven static methods on DTBAdMRAIDBannerController with the stored
 * controller, letting controller work be posted as a plain Runnable. The index picks the method
 * once at construction, and each run repeats the same call.
 */
package app.listeners;

import com.amazon.device.ads.DTBAdMRAIDBannerController;

public final class MraidBannerRunnable implements Runnable {

    /**
     * Values 0 to 9 select q, x, e, s, r, j, m, n, v and i in that order; 10 and any other value
     * select o.
     */
    public final int index;

    public final DTBAdMRAIDBannerController controller;

    public MraidBannerRunnable(DTBAdMRAIDBannerController controller, int index) {
        this.index = index;
        this.controller = controller;
    }

    @Override
    public final void run() {
        int index = this.index;
        DTBAdMRAIDBannerController controller = this.controller;
        // Nothing is caught, so an exception from the chosen method propagates to whatever
        // executes the runnable.
        switch (index) {
            case 0:
                DTBAdMRAIDBannerController.q(controller);
                return;
            case 1:
                DTBAdMRAIDBannerController.x(controller);
                return;
            case 2:
                DTBAdMRAIDBannerController.e(controller);
                return;
            case 3:
                DTBAdMRAIDBannerController.s(controller);
                return;
            case 4:
                DTBAdMRAIDBannerController.r(controller);
                return;
            case 5:
                DTBAdMRAIDBannerController.j(controller);
                return;
            case 6:
                DTBAdMRAIDBannerController.m(controller);
                return;
            case 7:
                DTBAdMRAIDBannerController.n(controller);
                return;
            case 8:
                DTBAdMRAIDBannerController.v(controller);
                return;
            case 9:
                DTBAdMRAIDBannerController.i(controller);
                return;
            default:
                DTBAdMRAIDBannerController.o(controller);
                return;
        }
    }
}
