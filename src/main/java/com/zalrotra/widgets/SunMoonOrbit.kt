/*
 * Draws a dashed semicircular orbit above a horizon line, a filled wedge for the part already
 * travelled, and a sun or moon icon at the current point on the arc, with an optional moon-phase
 * shadow. onMeasure derives the radius, the arc rectangle and both clip rectangles from the width
 * alone. onDraw depends on those values, so it draws with empty clips before the first measure
 * pass. setPosition and animateSweep drive sweepDegrees, directly or through a ValueAnimator.
 * daytime decides whether travel runs from the left end or the right end of the arc.
 */
package com.zalrotra.widgets

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.weather.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import app.listeners.AnimatorUpdateDispatcher

/**
 *
 * This class contains methods to display the sun or moon orbit
 *
 **************************************************************************/
class SunMoonOrbit(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Degrees travelled along the orbit, read by onDraw. A negative value hides both the wedge and
     * the icon.
     */
    var sweepDegrees = 0

    /** The animated sweep, in degrees: the same value as [sweepDegrees]. */
    var progress: Int
        get() = sweepDegrees
        set(value) {
            sweepDegrees = value
        }
    /**
     * Set in onMeasure to half the width left once one icon width is removed.
     */
    private var radius = 0
    private var sweepAnimator: ValueAnimator? = null
    private val padding = 2
    private val arcBounds = RectF()
    private val innerArcBounds = RectF()
    private val clipRect = Rect()
    private val horizonRect = Rect()
    /** Paints the dashed orbit line. */
    val orbitPaint = Paint()
    private val sunPaint = Paint()
    private val backgroundPaint = Paint()
    private val horizonPaint = Paint()
    var sunColor = Color.WHITE
    val showBackground = true
    private var icon: Drawable? = null
    private val iconScaleFactor = 0.15f
    private var iconWidth = 0
    private var iconHalfWidth = 0
    private val sunPosition = Point()
    /**
     * Scale that setIcon applies to the intrinsic width. It stays 1 until the end of init.
     */
    var iconScale = 1f
    var daytime = true
    /**
     * Places the horizon at half the width, so an arc of radius about width / 2 fits in the top
     * half.
     */
    private val horizonDivisor = 2.0f
    private val shadowPaint = Paint()
    private val shadowPath = Path()
    private val terminatorBounds = RectF()

    /**
     * Colour of the orbit line and the horizon line. Setting it repaints both.
     */
    var orbitColor = Color.WHITE
        set(value) {
            field = value
            orbitPaint.color = value
            horizonPaint.color = value
            invalidate()
        }

    /**
     * Moon phase drawn over the icon, 0..7 as in MoonPhaseUtilities (0 new moon, 4 full moon;
     * higher values wrap around). The default -1 draws no phase, as for the sun.
     */
    var moonPhase = -1
        set(value) {
            field = value
            invalidate()
        }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // A zero sweep only sets sweepDegrees to 0 and redraws, without creating an animator.
        animateSweep(0)
        icon = ContextCompat.getDrawable(context!!, R.drawable.ic_sun_256_day)
        setIcon(icon)
        if (icon != null) {
            // Overrides the full-size width that the setIcon call just computed, because iconScale
            // was still 1 at that point.
            iconWidth = (icon!!.intrinsicWidth * iconScaleFactor).toInt()
            iconHalfWidth = iconWidth / 2
        } else {
            iconWidth = 0
            iconHalfWidth = 0
        }
        iconScale = 0.15f
        val dashWidth = resources.getInteger(R.integer.arc_dash_width).toFloat()
        val dashGap = dashWidth

        orbitPaint.isAntiAlias = true
        orbitPaint.style = Paint.Style.STROKE
        orbitPaint.pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        orbitPaint.strokeWidth = 2f

        sunPaint.color = sunColor
        sunPaint.isAntiAlias = true
        sunPaint.style = Paint.Style.FILL

        horizonPaint.isAntiAlias = true
        horizonPaint.style = Paint.Style.STROKE
        horizonPaint.strokeWidth = 1f
        // Assigned through the setter, so both the orbit paint and the horizon paint receive the
        // colour.
        orbitColor = GraphicsUtils.getColor(R.color.title_bar_bottom, context)

        val arcPaintFill = Paint()
        arcPaintFill.color = GraphicsUtils.getColor(R.color.main_text, context)
        arcPaintFill.style = Paint.Style.STROKE
        arcPaintFill.strokeWidth = 2f
        arcPaintFill.isAntiAlias = true

        backgroundPaint.color = Color.TRANSPARENT
        backgroundPaint.isAntiAlias = true

        // Black at alpha 170 of 255 darkens the icon without hiding it.
        shadowPaint.color = Color.argb(170, 0, 0, 0)
        shadowPaint.isAntiAlias = true
        shadowPaint.style = Paint.Style.FILL
    }

    /**
     * Places the icon at [position] degrees along the orbit. 0..180 (rise to set) is animated from
     * the start of the orbit. Below 0 (before rise) nothing but the orbit is drawn; past 180
     * (after set) the whole orbit is filled and the icon is below the horizon, out of sight.
     */
    fun setPosition(position: Int) {
        sweepAnimator?.cancel()
        if (position in 0..180) {
            animateSweep(position)
        } else {
            sweepDegrees = position
            invalidate()
        }
    }

    fun animateSweep(degrees: Int) {
        if (context == null) return
        val maxDegrees = 180
        var degrees2 = degrees
        // Clamps the request to 0..180, so a request of 250 animates to 180.
        when {
            degrees2 < 0 -> degrees2 = 0
            degrees2 > maxDegrees -> degrees2 = maxDegrees
        }
        if (degrees2 == 0) {
            sweepDegrees = 0
            invalidate()
            return
        }
        sweepAnimator?.cancel()
        // Each animation starts again from 0, so moving from 90 to 100 replays the whole rise
        // rather than the last 10 degrees.
        sweepAnimator = ValueAnimator.ofInt(0, degrees2)
        sweepAnimator?.duration = 1500
        sweepAnimator?.addUpdateListener(
            AnimatorUpdateDispatcher(
                this,
                4
            )
        )

        sweepAnimator?.start()
    }

    fun setIcon(newIcon: Drawable?) {
        this.icon = newIcon

        val oldWidth = iconWidth
        val scalePercent = iconScale

        if (icon != null) {
            iconWidth = (icon!!.intrinsicWidth * scalePercent).toInt()
            iconHalfWidth = iconWidth / 2
        } else {
            iconWidth = 0
            iconHalfWidth = 0
        }

        // A width change needs a new layout because onMeasure derives the radius and arcBounds
        // from iconWidth. Otherwise a redraw is enough.
        if (oldWidth != iconWidth) {
            this.requestLayout()
        } else {
            this.invalidate()
        }
    }

    @SuppressLint("DrawAllocation")
    override public fun onDraw(canvas: Canvas) {
        val sc = canvas.save()

        // clipRect is a square the width of the view, and horizonRect is its top half, so nothing
        // below the horizon is drawn.
        canvas.clipRect(clipRect)

        if (showBackground) {
            canvas.drawRect(clipRect, backgroundPaint)
        }

        canvas.clipRect(horizonRect)
        // Canvas angles run clockwise from 3 o'clock, so a start of 180 with a sweep of 180 traces
        // the upper half from left to right.
        canvas.drawArc(arcBounds, 180f, 180f, false, orbitPaint)

        val dir = sweepDegrees

        icon?.let { i ->

            if (dir >= 0) {
                canvas.save()
                canvas.clipRect(arcBounds)
                canvas.clipRect(horizonRect)

                sunPaint.color = sunColor
                // At night the wedge ends at 360, the right end, and grows leftward. With dir 60
                // it spans 300..360. By day it starts at 180 and grows rightward.
                if (!daytime) {
                    val startAngle = 360 - dir
                    val sweepAngle = dir * 1f
                    canvas.drawArc(
                        arcBounds,
                        startAngle.toFloat(),
                        sweepAngle,
                        true,
                        sunPaint
                    )
                } else {
                    val sweepAngle = dir * 1f
                    canvas.drawArc(arcBounds, 180f, sweepAngle, true, sunPaint)
                }
                canvas.restore()

                // Night mirrors the angle so the moon rises on the right. With width 400 and
                // iconWidth 38, the radius is 181 and the origin is (19, 200). Angle 90 then gives
                // x = 19 + 181 + 0 = 200 and y = 200 − 181 = 19, the top of the arc.
                var angle = dir
                if (!daytime) {
                    angle = 180 - dir
                }
                val o = angle.toDouble()
                val origin = sunPosition
                val x = origin.x + radius + (radius * cos(Math.toRadians(180 - o))).toInt()
                val y = origin.y - (radius * sin(Math.toRadians(180 - o))).toInt()
                val left = x - iconWidth / 2
                val top = y - iconWidth / 2
                val right = x + iconWidth / 2
                val bottom = y + iconWidth / 2
                i.setBounds(left, top, right, bottom)
                i.draw(canvas)
                if (moonPhase >= 0) {
                    drawMoonShadow(canvas, x.toFloat(), y.toFloat(), iconWidth / 2f)
                }
            }
        }

        // Drops both clips so the horizon line is drawn unclipped. For a width of 400 and a stroke
        // of 1 it lands at y 199.
        canvas.restoreToCount(sc)

        val horizonTop = (canvas.width / horizonDivisor).toInt()
        val w = canvas.width
        val strokeWidth = horizonPaint.strokeWidth.toInt()
        canvas.drawLine(
            0f,
            (horizonTop - strokeWidth).toFloat(),
            w.toFloat(),
            (horizonTop - strokeWidth).toFloat(),
            horizonPaint
        )
    }

    /**
     * Darkens the unlit part of the moon disc of radius [r] centred at ([cx], [cy]) for
     * [moonPhase]. Phases 0..4 are lit from the right; 5..7 mirror 3..1, lit from the left.
     */
    private fun drawMoonShadow(canvas: Canvas, cx: Float, cy: Float, r: Float) {
        if (r <= 0f) return
        // Phases wrap modulo 8, so 10 is drawn as 2.
        val phase = moonPhase % 8
        val waning = phase > 4
        // The terminator is a half ellipse of half-width r * cos(angle): bulging right for a
        // crescent (shadow covers more than half), left for a gibbous moon.
        val angle = Math.toRadians((if (waning) 8 - phase else phase) * 45.0)
        val rx = (r * cos(angle)).toFloat()
        shadowPath.reset()
        // Left half of the disc, from the top down to the bottom.
        terminatorBounds.set(cx - r, cy - r, cx + r, cy + r)
        // Starting a new contour at the top keeps the previous draw's path out of this one.
        shadowPath.arcTo(terminatorBounds, 270f, -180f, true)
        // Back up to the top along the terminator.
        terminatorBounds.set(cx - abs(rx), cy - r, cx + abs(rx), cy + r)
        // A positive rx returns through the right side (a crescent shadow). A negative rx returns
        // through the left side (a gibbous shadow).
        shadowPath.arcTo(terminatorBounds, 90f, if (rx >= 0) -180f else 180f)
        shadowPath.close()
        val sc = canvas.save()
        // Waning phases reuse the mirrored waxing shape, flipped about the disc centre.
        if (waning) canvas.scale(-1f, 1f, cx, cy)
        canvas.drawPath(shadowPath, shadowPaint)
        canvas.restoreToCount(sc)
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hs = widthMeasureSpec
        val wi = MeasureSpec.getSize(hs)
        // Height comes from the width alone, and heightMeasureSpec is not read. For a width of
        // 400, 0.225 + 200 truncates to 200.
        setMeasuredDimension(wi, (iconScaleFactor * 1.5 + wi / 2).toInt())
        val wr = wi - iconWidth
        radius = wr / 2
        sunPosition.x = iconHalfWidth
        sunPosition.y = (wi / horizonDivisor).toInt()
        // With a width of 400 and iconWidth 38, the arc rectangle is (19, 19, 381, 400). Its top
        // edge is the arc's highest point, half an icon below the view top.
        arcBounds[iconHalfWidth.toFloat(), iconHalfWidth.toFloat(), (iconHalfWidth + wr).toFloat()] =
            wi.toFloat()
        innerArcBounds[(iconHalfWidth + padding).toFloat(), (iconHalfWidth + padding).toFloat(), (wr + iconHalfWidth - padding * 2).toFloat()] =
            (wi - padding * 2).toFloat()
        // horizonRect covers the top half, e.g. 400×200. clipRect is a full 400×400 square.
        horizonRect[0, 0, wi] = (wi / horizonDivisor).toInt()
        clipRect[0, 0, wi] = wi
    }

    /**
     * Only changes the paint used for the background rectangle in onDraw. The View background
     * itself is not changed.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
    }
}
