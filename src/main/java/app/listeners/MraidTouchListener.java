/*
 * A touch listener that forwards each event and its view to a static handler tied to the stored
 * controller. It returns that handler's boolean, which Android uses to decide whether the touch
 * was consumed.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.amazon.device.ads.DTBAdMRAIDController;
import com.amazon.device.ads.DTBAdMRAIDExpandedController;

public final class MraidTouchListener implements View.OnTouchListener {
    // Selects which controller handler receives the touch event.
    public final int kind;
    public final DTBAdMRAIDController controller;

    public MraidTouchListener(DTBAdMRAIDController dTBAdMRAIDController, int i) {
        this.kind = i;
        this.controller = dTBAdMRAIDController;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.kind;
        DTBAdMRAIDController dTBAdMRAIDController = this.controller;
        switch (i) {
            case 0:
                return DTBAdMRAIDController.c(dTBAdMRAIDController, view, motionEvent);
            default:
                // Non-zero kinds need the controller to be a DTBAdMRAIDExpandedController. A plain
                // controller makes this cast throw ClassCastException on the first touch.
                return DTBAdMRAIDExpandedController.e((DTBAdMRAIDExpandedController) dTBAdMRAIDController, view, motionEvent);
        }
    }
}
