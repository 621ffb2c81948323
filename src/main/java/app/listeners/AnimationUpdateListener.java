/*
 * Animator update listener that passes each frame's animation to one of two static library
 * helpers, along with a stored owner and value. Both are held as Object, and the kind code decides
 * how they are cast, so they must be the types that kind's branch expects.
 */
package app.listeners;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final  class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final Object value;
    public final Object owner;
    public final int kind;
    public AnimationUpdateListener(int kind,Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Kind 0 needs an AppBarLayout owner and a MaterialShapeDrawable value. Any other kind
        // needs an ExpandCollapseAnimationHelper and a Rect. Otherwise the cast throws
        // ClassCastException on the first frame.
        switch (kind) {
            case 0:
                AppBarLayout.b((AppBarLayout)owner, (MaterialShapeDrawable)value, animation);
                return;
            default:
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper)owner,(Rect)value, animation);
        }
    }
}
