/*
 * Draws a speech-bubble background with a triangular arrow behind a vertical or horizontal
 * LinearLayout. The init block reads sizes, colors, the arrow's edge and the arrow's direction
 * from the TooltipLayout styleable into fields. onDraw then builds one path from those fields and
 * the view's current width and height. The two arrow-position helpers supply where the arrow sits
 * along its side. The path is filled and then outlined with a single shared Paint.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zalrotra.weather.R

class TooltipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Shared by the fill pass and the stroke pass; its strokeWidth is set once in init and kept,
     * while style and color are reassigned on every draw.
     */
    private val fillPaint = Paint()
    /**
     * Reused across draws; each direction branch resets it before adding segments.
     */
    private val path = Path()

    /**
     * These starting values are overwritten in init whenever construction completes, and become 0
     * if the attributes are unset, because the dimension reads default to ZERO.
     */
    private var arrowWidth = 30f
    private var arrowHeight = 20f
    private var strokeColor = 0
    private var cornerRadius = 0f
    private var fillColor = 0
    private var arrowOffset = 0f
    /**
     * 0 measures the arrow from the left or top end of its side; any other value measures it back
     * from the right or bottom end.
     */
    private var arrowEdge = 0
    /**
     * Values outside 0..3 match no branch in onDraw, so the path is left as it was and drawn as
     * is.
     */
    private var arrowDirection = 0

    init {
        // ZERO for both defStyleAttr and defStyleRes means only the XML attributes and the theme
        // supply values.
        context.theme
            .obtainStyledAttributes(attrs, R.styleable.TooltipLayout, ZERO, ZERO).apply {
                try {
                    // Written straight onto fillPaint and defaults to 1 px; fill passes ignore it,
                    // so it only affects the outline.
                    fillPaint.strokeWidth = getDimensionPixelSize(
                        2,
                        1
                    ).toFloat()
                    strokeColor = getColor(
                        1,
                        Color.BLACK
                    )
                    cornerRadius = getDimensionPixelSize(
                        4,
                        ZERO
                    ).toFloat()
                    arrowWidth = getDimensionPixelSize(
                        9,
                        ZERO
                    ).toFloat()
                    arrowHeight = getDimensionPixelSize(
                        6,
                        ZERO
                    ).toFloat()
                    fillColor = getColor(
                        3,
                        Color.TRANSPARENT
                    )
                    arrowOffset = getDimensionPixelSize(
                        7,
                        ZERO
                    ).toFloat()
                    // Both enum-like ints default to 0, which gives a top arrow measured from the
                    // left.
                    arrowEdge = getInt(5, 0)
                    arrowDirection = getInt(8, 0)

                    val closeOnClick = getBoolean(
                        0,
                        true
                    )
                    // Defaults to true, so the listener is installed unless the attribute is
                    // explicitly false; a click only clears this view's translation.
                    if (closeOnClick) {
                        rootView.setOnClickListener {
                            this@TooltipLayout.setTranslationX(0f)
                            this@TooltipLayout.setTranslationY(0f)
                        }
                    }
                } finally {
                    // The TypedArray must be recycled once read; putting it in finally releases it
                    // even if a read throws.
                    recycle()
                    // ViewGroups skip onDraw by default, and this call enables it so the bubble is
                    // painted.
                    setWillNotDraw(false)
                }
            }
    }

    /**
     * With width 200, arrowWidth 30, cornerRadius 10 and arrowOffset 5, edge 0 gives 10 + 5 = 15,
     * and any other edge gives 200 − 15 − 10 − 5 = 170.
     */
    private fun getArrowX(): Float {
        return if (arrowEdge == 0) {
            cornerRadius + arrowOffset
        } else {
            width - arrowWidth / 2 - cornerRadius - arrowOffset
        }
    }

    /**
     * Same rule on the vertical axis: with height 120, arrowHeight 20, cornerRadius 10 and offset
     * 5, edge 0 gives 15, and otherwise 120 − 10 − 10 − 5 = 95.
     */
    private fun getArrowY(): Float {
        return if (arrowEdge == 0) {
            cornerRadius + arrowOffset
        } else {
            height - arrowHeight / 2 - cornerRadius - arrowOffset
        }
    }

    /**
     * Each branch traces the outline once around with straight edges and rounded corners. It
     * leaves a strip as deep as the arrow on the arrow's side, and the arrow's tip reaches the
     * view's edge in that strip.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = arrowHeight
        val w = arrowWidth
        val r = cornerRadius
        val p = path

        val canvasWidth: Float
        val canvasHeight: Float
        val canvasX: Float
        val canvasY: Float

        // arrow direction: 0 top, 1 bottom, 2 left, 3 right
        when (arrowDirection) {
            0 -> {
                canvasWidth = width.toFloat()
                canvasHeight = height.toFloat()
                canvasX = getArrowX()

                p.reset()
                // The body starts at y = h, leaving the top strip for the arrow; here w is the
                // arrow's base width and h is its depth.
                p.moveTo(r, h)
                p.lineTo(canvasX - w / 2, h)
                p.lineTo(canvasX, 0f)
                p.lineTo(canvasX + w / 2, h)
                p.lineTo(canvasWidth - r, h)
                // Using the corner point as the control point rounds each corner with radius r.
                p.quadTo(canvasWidth, h, canvasWidth, h + r)
                p.lineTo(canvasWidth, canvasHeight - r)
                p.quadTo(canvasWidth, canvasHeight, canvasWidth - r, canvasHeight)
                p.lineTo(r, canvasHeight)
                p.quadTo(0f, canvasHeight, 0f, canvasHeight - r)
                p.lineTo(0f, h + r)
                p.quadTo(0f, h, r, h)
                p.close()
            }
            1 -> {
                canvasWidth = width.toFloat()
                canvasHeight = height.toFloat()
                canvasX = getArrowX()

                p.reset()
                // The body ends at canvasHeight − h, and the tip touches the bottom edge at
                // canvasHeight.
                p.moveTo(r, 0f)
                p.lineTo(canvasWidth - r, 0f)
                p.quadTo(canvasWidth, 0f, canvasWidth, r)
                p.lineTo(canvasWidth, canvasHeight - h - r)
                p.quadTo(
                    canvasWidth,
                    canvasHeight - h,
                    canvasWidth - r,
                    canvasHeight - h
                )
                p.lineTo(canvasX + w / 2, canvasHeight - h)
                p.lineTo(canvasX, canvasHeight)
                p.lineTo(canvasX - w / 2, canvasHeight - h)
                p.lineTo(r, canvasHeight - h)
                p.quadTo(0f, canvasHeight - h, 0f, canvasHeight - h - r)
                p.lineTo(0f, r)
                p.quadTo(0f, 0f, r, 0f)
                p.close()
            }
            2 -> {
                canvasWidth = width.toFloat()
                canvasHeight = height.toFloat()
                canvasY = getArrowY()

                p.reset()
                // For sideways arrows the roles swap: w is the depth along x, so the body begins
                // at x = w, and h is the base span along y.
                p.moveTo(w, r)
                p.lineTo(w, canvasY - h / 2)
                p.lineTo(0f, canvasY)
                p.lineTo(w, canvasY + h / 2)
                p.lineTo(w, canvasHeight - r)
                p.quadTo(w, canvasHeight, w + r, canvasHeight)
                p.lineTo(canvasWidth - r, canvasHeight)
                p.quadTo(canvasWidth, canvasHeight, canvasWidth, canvasHeight - r)
                p.lineTo(canvasWidth, r)
                p.quadTo(canvasWidth, 0f, canvasWidth - r, 0f)
                p.lineTo(w + r, 0f)
                p.quadTo(w, 0f, w, r)
                p.close()
            }
            3 -> {
                canvasWidth = width.toFloat()
                canvasHeight = height.toFloat()
                canvasY = getArrowY()

                p.reset()
                // The mirror of the left case: the body stops at canvasWidth − w, and the tip
                // reaches x = canvasWidth.
                p.moveTo(0f, r)
                p.lineTo(0f, canvasHeight - r)
                p.quadTo(0f, canvasHeight, r, canvasHeight)
                p.lineTo(canvasWidth - w - r, canvasHeight)
                p.quadTo(
                    canvasWidth - w,
                    canvasHeight,
                    canvasWidth - w,
                    canvasHeight - r
                )
                p.lineTo(canvasWidth - w, canvasY + h / 2)
                p.lineTo(canvasWidth, canvasY)
                p.lineTo(canvasWidth - w, canvasY - h / 2)
                p.lineTo(canvasWidth - w, r)
                p.quadTo(canvasWidth - w, 0f, canvasWidth - w - r, 0f)
                p.lineTo(r, 0f)
                p.quadTo(0f, 0f, 0f, r)
                p.close()
            }
        }

        // Style is set back to FILL here because the previous draw left the paint in STROKE.
        val paint = fillPaint.apply {
            style = Paint.Style.FILL
            color = fillColor
            isAntiAlias = true
        }
        canvas.drawPath(p, paint)
        // The stroke is drawn second so the outline sits on top of the fill, using the strokeWidth
        // read in init.
        paint.apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            color = strokeColor
        }

        canvas.drawPath(p, paint)
    }

    companion object {
        /**
         * Used as the default style arguments and as the fallback for the dimension reads.
         */
        const val ZERO = 0
    }
}
