/*
 * Moves a toggle's thumb during a value animation. On each frame it reads the animated float as
 * the thumb's new left edge, keeps the thumb's width and vertical extent, and asks the view to
 * redraw. It changes the toggle's thumbBounds rectangle in place rather than replacing it.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import com.zalrotra.widgets.labeledswitch.LabelToggle;

public final class LabelToggleAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final LabelToggle toggle;
    public final int mode;

    public LabelToggleAnimListener(LabelToggle toggle, int mode) {
        this.mode = mode;
        this.toggle = toggle;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        LabelToggle toggle = this.toggle;
        // Every mode moves the thumb horizontally to the animated position.
        switch (mode) {
            case 0: {
                // The animator must produce Float values, as one built with ValueAnimator.ofFloat
                // does; any other value type throws ClassCastException here.
                float position = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                RectF thumbBounds = toggle.thumbBounds;
                // The right edge is the left edge plus thumbWidth, so the thumb keeps its size: an
                // animated value of 40 with thumbWidth 20 gives left 40 and right 60, with top and
                // bottom unchanged.
                thumbBounds.set(position, thumbBounds.top, toggle.thumbWidth + position, thumbBounds.bottom);
                // Without invalidate, the new bounds would not appear on screen until something
                // else triggers a redraw.
                toggle.invalidate();
                return;
            }
            case 1: {
                float position = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                RectF thumbBounds = toggle.thumbBounds;
                thumbBounds.set(position, thumbBounds.top, toggle.thumbWidth + position, thumbBounds.bottom);
                toggle.invalidate();
                return;
            }
            case 2: {
                float position = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                RectF thumbBounds = toggle.thumbBounds;
                thumbBounds.set(position, thumbBounds.top, toggle.thumbWidth + position, thumbBounds.bottom);
                toggle.invalidate();
                return;
            }
            default: {
                float position = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                RectF thumbBounds = toggle.thumbBounds;
                thumbBounds.set(position, thumbBounds.top, toggle.thumbWidth + position, thumbBounds.bottom);
                toggle.invalidate();
                return;
            }
        }
    }
}
