/*
 * A Runnable that calls one of two static DTBAdMRAIDController actions on the stored controller: d
 * for kind 0, a for anything else.
 */
package app.listeners;

import com.amazon.device.ads.DTBAdMRAIDController;

public final class MraidControllerRunnable implements Runnable {
    // Selects which controller action to run.
    public final int kind;
    public final DTBAdMRAIDController controller;

    public MraidControllerRunnable(DTBAdMRAIDController dTBAdMRAIDController, int i) {
        this.kind = i;
        this.controller = dTBAdMRAIDController;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DTBAdMRAIDController.d(this.controller);
                break;
            // Any non-zero kind, for example 1 or 5, takes this branch.
            default:
                DTBAdMRAIDController.a(this.controller);
                break;
        }
    }
}
