/*
 * Draws a sun arc: a dashed semicircular orbit in the top half of a square area, a filled pie
 * wedge along it, an icon at the wedge's moving edge, and a horizon line. animateSweep drives
 * sweepAngle toward a target, invalidating on every frame. onMeasure derives all rectangles and
 * the orbit radius from the width and icon size, so drawing relies on a measure pass having run.
 */
package com.zalrotra.weather.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.utilities.ResourceHelper;

/**
 * Shows an icon on an orbit path.
 */
public class SunMoonOrbit extends View  {


    /**
     * Current wedge angle in degrees, clamped to 0..180 and written by the animator on each frame.
     */
    private int sweepAngle;
    private final RectF orbitRect = new RectF();
    private final RectF innerRect = new RectF();
    private final Rect clipRect = new Rect();
    private final Rect topHalfRect = new Rect();
    private final Paint orbitPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private final Paint horizonPaint = new Paint();
    private int fillColor = Color.WHITE;
    private final Point center = new Point();
    private Context context;
    private Drawable icon;
    private int iconSize;
    private int iconHalfSize;
    private int orbitRadius;
    private float scale = 1.f;

    private float heightRatio;
    /**
     * When true, the wedge and icon start at the left end of the orbit; when false, they start at
     * the right end.
     */
    private boolean reversed = true;

    ValueAnimator animator = null;

    public SunMoonOrbit(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        int arcSize = 0;
        animateSweep(arcSize);

        icon = ResourceHelper.getDrawable(R.drawable.sun, context);
        heightRatio = 0.15f;
        setIcon(icon);
        if (icon != null) {
            // Recomputed here because setIcon above ran while scale was still 1; e.g. a 200 px
            // wide drawable gives 30 px, half 15.
            iconSize = (int) (icon.getIntrinsicWidth() * 0.15f);
            iconHalfSize = iconSize / 2;
        } else {
            iconSize = 0;
            iconHalfSize = 0;
        }

        scale = 0.15f;

        float gap = getResources().getInteger(R.integer.smo_path_dash_effect);
        orbitPaint.setColor(ResourceHelper.getColor(R.color.smo_orbit, context));
        orbitPaint.setAntiAlias(true);
        orbitPaint.setStyle(Paint.Style.STROKE);
        orbitPaint.setPathEffect(new DashPathEffect(new float[]{gap, gap}, 0));
        orbitPaint.setStrokeWidth(2);

        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        horizonPaint.setColor(ResourceHelper.getColor(R.color.smo_orbit, context));
        horizonPaint.setAntiAlias(true);
        horizonPaint.setStyle(Paint.Style.STROKE);
        horizonPaint.setStrokeWidth(1);

        Paint planetPaint = new Paint();
        planetPaint.setColor(ResourceHelper.getColor(R.color.smo_planet_background, context));
        planetPaint.setStyle(Paint.Style.STROKE);
        planetPaint.setStrokeWidth(2);
        planetPaint.setAntiAlias(true);

        backgroundPaint.setColor(Color.TRANSPARENT);
        backgroundPaint.setAntiAlias(true);
    }

    public final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public final void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public final void animateSweep(int arcSize) {

        // nothing to do without a context
        if (context == null) return;

        // limit arcSize to a maximum of 180 and a minimum of 0
        if (arcSize < 0) arcSize = 0;
        else if (arcSize > 180) arcSize = 180;

        if (arcSize == 0){
            sweepAngle = 0;
            invalidate();
            return;
        }
        // A running animation is cancelled first, so a new target replaces it instead of racing
        // it.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // e.g. arcSize 90 moves sweepAngle through 0..90 over 1500 ms.
        animator = ValueAnimator.ofInt(0, arcSize);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                sweepAngle = ((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.start();

    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
        int oldIconSize = iconSize;
        if (icon != null) {
            iconSize = (int) (icon.getIntrinsicWidth() * scale);
            iconHalfSize = iconSize / 2;
        } else {
            iconSize = 0;
            iconHalfSize = 0;
        }

        // Icon size feeds the orbit diameter in onMeasure, so a size change needs a new layout;
        // otherwise a redraw is enough.
        if (oldIconSize != iconSize) requestLayout();
        else invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        int C = canvas.save();
        canvas.clipRect(clipRect);

        canvas.drawRect(clipRect, backgroundPaint);

        // Canvas angles run clockwise from 3 o'clock, so under this top-half clip, start 180 with
        // sweep 180 traces the upper semicircle from left to right.
        canvas.clipRect(topHalfRect);

        // draw Orbit
        canvas.drawArc(orbitRect, 180, 180, false, orbitPaint);

        int angle = sweepAngle;

        // draw object filled portion
        if (icon != null && angle >= 0) {

            // temporarily clip the fill to the orbit's upper half
            canvas.save();
            canvas.clipRect(orbitRect);
            canvas.clipRect(topHalfRect);

            fillPaint.setColor(fillColor);
            // draw the arc with useCenter=true
            if (!reversed) {
                // When not reversed, the wedge ends at 360° (the right end) and grows leftward;
                // e.g. angle 60 spans 300°..360°. When reversed, it starts at 180° and grows
                // clockwise.
                canvas.drawArc(orbitRect, 360 - angle, angle, true, fillPaint);
            }
            else {
                canvas.drawArc(orbitRect, 180, angle, true, fillPaint);
            }

            canvas.restore();

            // draw object
            int objectAngle = reversed ? angle : 180 - angle;
            // With reversed and angle 0, cos 180° = -1 puts x at center.x, the left end; angle 90
            // gives center.x + orbitRadius, one radius above center.y. When not reversed, 180 -
            // angle starts the icon at the right end.
            int objetX = center.x + orbitRadius + (int) (orbitRadius * Math.cos(Math.toRadians(180 - objectAngle)));
            int objectY = center.y - (int) (orbitRadius * Math.sin(Math.toRadians(180 - objectAngle)));
            icon.setBounds(objetX - iconSize / 2, objectY - iconSize / 2, objetX + iconSize / 2, objectY + iconSize / 2);
            icon.draw(canvas);
        }

        // Restoring to the first save drops every clip, so the horizon line spans the full width.
        canvas.restoreToCount(C);

        // e.g. width 400 and stroke 1 give y = 199, just above the orbit's base.
        float y = (int) (canvas.getWidth()/2f) - ((int) horizonPaint.getStrokeWidth());
        canvas.drawLine(0, y, canvas.getWidth(), y, horizonPaint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // width/2 is integer division, and the int cast drops the 0.225 from heightRatio; e.g.
        // width 400 gives 200.225, which becomes 200.
        double desiredHeight = (desiredWidth / 2) + (heightRatio * 1.5);

        setMeasuredDimension(desiredWidth, (int) desiredHeight);

        // Leaves half an icon on each side; e.g. width 400 and icon 30 give diameter 370, radius
        // 185, center (15, 200) and orbitRect (15, 15, 385, 400).
        int orbitDiameter = desiredWidth - iconSize;

        orbitRadius = orbitDiameter / 2;
        center.set(iconHalfSize, (int) (0.5f * desiredWidth));
        orbitRect.set(iconHalfSize, iconHalfSize, iconHalfSize + orbitDiameter, desiredWidth);
        innerRect.set(iconHalfSize + 2, iconHalfSize + 2, orbitDiameter + iconHalfSize - 4, desiredWidth - 4);
        topHalfRect.set(0, 0, desiredWidth, (int) (0.5f * desiredWidth));
        clipRect.set(0, 0, desiredWidth, desiredWidth);

    }

    @Override
    public final void setBackgroundColor(int color) {
        // The color goes only into the paint filled over clipRect in onDraw, not the view's own
        // background, and shows from the next draw.
        backgroundPaint.setColor(color);
    }
}
