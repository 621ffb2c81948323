package com.zalrotra.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.listeners.AnimatorUpdateDispatcher
import kotlin.math.roundToInt

/**
 * Timeline of an animation with [frameCount] frames: a track with one tick per frame and a thumb
 * on the current frame ([progress]). Dragging the thumb picks a frame; [setFrame] moves it from
 * code.
 */
class MotionTrackBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    constructor(context: Context) : this(context, null)

    /** Drag callbacks of the animation this bar controls. */
    interface AnimickListener {
        fun startTracking()
        fun stopTracking()

        /** [progress] is the touch position along the track, 0..1; [index] the frame under it. */
        fun onAnimationGoTo(progress: Float, index: Int)
    }

    var animickListener: AnimickListener? = null

    var onSeekBarChangeListener: OnSeekBarChangeListener? = null

    /** Number of frames on the timeline. */
    var frameCount = 8
        set(value) {
            field = value.coerceAtLeast(1)
            progress = progress
            invalidate()
        }

    /** Index of the current frame, 0 until [frameCount] - 1; a change is reported to [onSeekBarChangeListener]. */
    var progress = 0
        set(value) {
            val index = value.coerceIn(0, frameCount - 1)
            if (index == field) return
            field = index
            invalidate()
            onSeekBarChangeListener?.onProgressChanged(this, index, x + thumbX(index))
        }

    private val density = resources.displayMetrics.density
    private val thumbRadius = 8 * density
    private var animator: ValueAnimator? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(120, 255, 255, 255)
        strokeWidth = 3 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 3 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** Moves the thumb to frame [index]: animated when moving forward, at once when going back. */
    fun setFrame(index: Int) {
        val target = index.coerceIn(0, frameCount - 1)
        animator?.cancel()
        if (target <= progress) {
            progress = target
            return
        }
        animator = ValueAnimator.ofInt(progress, target).apply {
            duration = 200L * (target - progress)
            addUpdateListener(AnimatorUpdateDispatcher(this@MotionTrackBar, 2))
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (2 * thumbRadius + 8 * density).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    private val trackStart get() = paddingLeft + thumbRadius
    private val trackEnd get() = width - paddingRight - thumbRadius

    private fun thumbX(index: Int): Float =
        if (frameCount < 2) trackStart
        else trackStart + (trackEnd - trackStart) * index / (frameCount - 1)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val thumb = thumbX(progress)
        canvas.drawLine(trackStart, cy, trackEnd, cy, trackPaint)
        canvas.drawLine(trackStart, cy, thumb, cy, playedPaint)
        for (i in 0 until frameCount) {
            canvas.drawCircle(thumbX(i), cy, 2.5f * density, tickPaint)
        }
        canvas.drawCircle(thumb, cy, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                animator?.cancel()
                animickListener?.startTracking()
                onSeekBarChangeListener?.onStartTrackingTouch(this)
                goTo(event.x)
            }
            MotionEvent.ACTION_MOVE -> goTo(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                goTo(event.x)
                parent?.requestDisallowInterceptTouchEvent(false)
                animickListener?.stopTracking()
                onSeekBarChangeListener?.onStopTrackingTouch(this)
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    /** Selects the frame nearest to the touch at [touchX]. */
    private fun goTo(touchX: Float) {
        val length = trackEnd - trackStart
        val fraction = if (length <= 0f) 0f else ((touchX - trackStart) / length).coerceIn(0f, 1f)
        val index = (fraction * (frameCount - 1)).roundToInt()
        progress = index
        animickListener?.onAnimationGoTo(fraction, index)
    }
}
