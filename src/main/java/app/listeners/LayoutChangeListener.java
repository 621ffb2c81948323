/*
 * Layout-change listener that forwards the view and its new and old bounds, unchanged, to a static
 * method on the stored target: either CarouselLayoutManager.b or MultiBannerControlsContainer.b.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.monetization.ads.nativeads.view.pager.MultiBannerControlsContainer;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int type;
    public final Object target;

    public LayoutChangeListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Types 0 and 1 both reach CarouselLayoutManager.b. Every other type casts target to
        // MultiBannerControlsContainer, so a target of the wrong class throws ClassCastException
        // on the first layout pass.
        switch (this.type) {
            default: {
                MultiBannerControlsContainer.b((MultiBannerControlsContainer)this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            }
            case 1: {
                CarouselLayoutManager.b((CarouselLayoutManager)this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            }
            case 0: 
        }
        CarouselLayoutManager.b((CarouselLayoutManager)this.target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
