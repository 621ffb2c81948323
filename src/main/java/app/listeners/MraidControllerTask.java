/*
 * Wraps an interstitial controller and a fixed action code as a Runnable. A chosen controller step
 * can then be queued on any executor or handler, and it later runs through one of eight static
 * controller methods.
 */
package app.listeners;

import com.amazon.device.ads.DTBAdMRAIDInterstitialController;

public final class MraidControllerTask implements Runnable {
    public final int action;
    public final DTBAdMRAIDInterstitialController controller;

    @Override
    public final void run() {
        int action;
        DTBAdMRAIDInterstitialController controller;
        action = this.action;
        controller = this.controller;
        // Codes 0 to 6 map to g, h, k, l, f, j and i, in that order; every other code runs e.
        switch (action) {
            case 0:
                DTBAdMRAIDInterstitialController.g(controller);
                break;
            case 1:
                DTBAdMRAIDInterstitialController.h(controller);
                break;
            case 2:
                DTBAdMRAIDInterstitialController.k(controller);
                break;
            case 3:
                DTBAdMRAIDInterstitialController.l(controller);
                break;
            case 4:
                DTBAdMRAIDInterstitialController.f(controller);
                break;
            case 5:
                DTBAdMRAIDInterstitialController.j(controller);
                break;
            case 6:
                DTBAdMRAIDInterstitialController.i(controller);
                break;
            default:
                DTBAdMRAIDInterstitialController.e(controller);
                break;
        }
    }

    /**
     * Both fields are final, so one instance repeats the same step each time it runs.
     */
    public MraidControllerTask(DTBAdMRAIDInterstitialController controller, int action) {
        super();
        this.action = action;
        this.controller = controller;
    }
}
