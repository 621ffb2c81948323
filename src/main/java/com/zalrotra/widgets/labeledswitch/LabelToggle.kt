package com.zalrotra.widgets.labeledswitch

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import app.listeners.LabelToggleAnimListener

/**
 * Two-state switch drawn with Paint: a rounded track and a round thumb that slides to the right
 * when active. A tap flips the state, animates the thumb and notifies the toggled listener.
 */
class LabelToggle(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)

    /** Current thumb rectangle; LabelToggleAnimListener moves its left edge on every frame. */
    @JvmField
    val thumbBounds = RectF()

    /** Thumb side length, kept by LabelToggleAnimListener when it shifts the thumb. */
    @JvmField
    var thumbWidth = 0f

    private var isActive = false
    private var onToggled: ((Boolean) -> Unit)? = null
    private var animator: ValueAnimator? = null
    private val trackBounds = RectF()
    private val density = resources.displayMetrics.density
    private val thumbInset = 3 * density
    private val activeColor = themeAccentColor(context)
    private val inactiveColor = Color.rgb(0xBD, 0xBD, 0xBD)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        // Shadow layers on shapes need the software layer set in init on hardware-accelerated
        // canvases.
        setShadowLayer(density, 0f, density / 2, 0x40000000)
    }

    init {
        isClickable = true
        isFocusable = true
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /** Sets the state without animation and without calling the toggled listener. */
    fun setIsActive(active: Boolean) {
        // Otherwise a slide still running would keep moving the thumb after it is placed.
        animator?.cancel()
        isActive = active
        placeThumb()
        invalidate()
    }

    fun setOnToggledListener(listener: (Boolean) -> Unit) {
        onToggled = listener
    }

    /** Left edge of the thumb for a state: against the track's right end when active. */
    private fun thumbLeft(active: Boolean): Float =
        if (active) trackBounds.right - thumbInset - thumbWidth else trackBounds.left + thumbInset

    private fun placeThumb() {
        val left = thumbLeft(isActive)
        thumbBounds.set(left, trackBounds.top + thumbInset, left + thumbWidth, trackBounds.bottom - thumbInset)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content gets a 52 x 30 dp switch plus padding.
        val w = (52 * density).toInt() + paddingLeft + paddingRight
        val h = (30 * density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        trackBounds.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (w - paddingRight).toFloat(), (h - paddingBottom).toFloat()
        )
        // Floors at 0 when padding leaves the track shorter than twice the inset.
        thumbWidth = (trackBounds.height() - 2 * thumbInset).coerceAtLeast(0f)
        // A running slide ends at a position computed for the old size, so it is dropped and the
        // thumb is placed for the new size.
        animator?.cancel()
        placeThumb()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = trackBounds.height() / 2
        trackPaint.color = if (isActive) activeColor else inactiveColor
        canvas.drawRoundRect(trackBounds, radius, radius, trackPaint)
        canvas.drawOval(thumbBounds, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            // Consuming DOWN is what makes the UP arrive here.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                // A release outside the view counts as cancelled and does not toggle.
                if (event.x in 0f..width.toFloat() && event.y in 0f..height.toFloat()) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        // Keeps the click listener and accessibility click event working.
        super.performClick()
        toggle()
        return true
    }

    /** Flips the state, slides the thumb from where it is now and reports the new state. */
    private fun toggle() {
        // Flipped before the slide, so the track takes its new colour at once.
        isActive = !isActive
        animator?.cancel()
        // Starts from the thumb's current left edge, so a tap during a slide reverses it without a
        // jump.
        animator = ValueAnimator.ofFloat(thumbBounds.left, thumbLeft(isActive)).apply {
            duration = 200
            addUpdateListener(LabelToggleAnimListener(this@LabelToggle, 0))
            start()
        }
        invalidate()
        onToggled?.invoke(isActive)
    }

    private fun themeAccentColor(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true) &&
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) value.data else Color.rgb(0x21, 0x96, 0xF3)
    }
}
