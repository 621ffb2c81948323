/*
 * Receives every frame of a ValueAnimator. It forwards the animator, along with a banner
 * controller, a container and a boolean fixed at construction, to one of two static controller
 * methods. The boolean is captured once, so it is the same for every frame of the animation.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.amazon.device.ads.DTBAdMRAIDBannerController;

public final class MraidAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    public final DTBAdMRAIDBannerController controller;

    public final ViewGroup container;

    public final boolean expanded;

    public MraidAnimationListener(DTBAdMRAIDBannerController dTBAdMRAIDBannerController, ViewGroup viewGroup, boolean z, int i) {
        this.kind = i;
        this.controller = dTBAdMRAIDBannerController;
        this.container = viewGroup;
        this.expanded = z;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.kind;
        DTBAdMRAIDBannerController dTBAdMRAIDBannerController = this.controller;
        boolean z = this.expanded;
        ViewGroup viewGroup = this.container;
        // Kind 0 calls p, and any other value calls w. On each frame the current animator is
        // passed along with the stored values.
        switch (i) {
            case 0:
                DTBAdMRAIDBannerController.p(dTBAdMRAIDBannerController, viewGroup, z, valueAnimator);
                return;
            default:
                DTBAdMRAIDBannerController.w(dTBAdMRAIDBannerController, viewGroup, z, valueAnimator);
                return;
        }
    }
}
