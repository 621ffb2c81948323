package net.elrilin.weather.animation.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import net.elrilin.weather.animation.AssetsUtils
import net.elrilin.weather.animation.WeatherAnimation
import net.elrilin.weather.animation.WeatherSoundPlayer

/**
 * Shows a [WeatherAnimation]: its background image scaled to fill the view and every layer on
 * top, updated and redrawn on each display frame while the animation runs. Ambient sounds of the
 * animation play only when enabled with [setSoundsEnabled].
 */
class AnimatedWeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** True while no frames are produced. */
    var isStopped = true

    /** Drives the frames; null until an animation is set. */
    var animationEngine: AnimationEngine? = null
        private set

    private var weatherAnimation: WeatherAnimation? = null
    private var packageName: String = ""
    private var backgroundBitmap: Bitmap? = null
    private val backgroundMatrix = Matrix()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var soundsEnabled = false
    private var soundPlayer: WeatherSoundPlayer? = null

    /** Replaces the shown animation with [animation] (images from [packageName]) and starts it. */
    fun setWeatherAnimation(packageName: String, animation: WeatherAnimation) {
        // Stops the old animation and releases its sound player before swapping.
        stop()
        this.packageName = packageName
        weatherAnimation = animation
        // The image comes from the animation's package, or the view's when that is empty.
        backgroundBitmap = if (animation.background.isNotEmpty()) {
            AssetsUtils.getBitmap(context, animation.packageName.ifEmpty { packageName },
                animation.fileDirectory + animation.background)
        } else null
        // Flying elements are shown again on each new animation.
        animation.setFlying(true)
        // The engine is created once and reused.
        if (animationEngine == null) animationEngine = AnimationEngine()
        isStopped = false
        animationEngine?.start()
        invalidate()
    }

    fun setSoundsEnabled(enabled: Boolean) {
        soundsEnabled = enabled
        // The player is released when disabled; playDueSounds creates a new one once enabled
        // again.
        if (!enabled) {
            soundPlayer?.release()
            soundPlayer = null
        }
    }

    /** Stops the frames and the sounds; the last frame stays on screen. */
    fun stop() {
        isStopped = true
        animationEngine?.stop()
        // Unlike pauseAnimation, this also releases the sound player.
        soundPlayer?.release()
        soundPlayer = null
    }

    /** Pauses the frames (for example while the screen is in the background). */
    fun pauseAnimation() {
        isStopped = true
        animationEngine?.stop()
    }

    /** Continues the frames after [pauseAnimation]. */
    fun resumeAnimation() {
        if (weatherAnimation == null) return
        isStopped = false
        animationEngine?.start()
        // postInvalidate lets this run off the main thread.
        postInvalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private fun playDueSounds(animation: WeatherAnimation) {
        if (!soundsEnabled) return
        val sounds = animation.sounds ?: return
        // The player is created on first need with the animation's package, or the view's.
        val player = soundPlayer ?: WeatherSoundPlayer(context, animation.packageName.ifEmpty { packageName })
            .also { soundPlayer = it }
        for (sound in sounds) {
            if (sound == null) continue
            // a looping sound is started once; others again when their delay has passed
            if (sound.nextStartMillis == 0L || sound.isDue()) sound.start(context, player)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        backgroundBitmap?.let { b ->
            // centre-crop the background to the view
            val s = maxOf(width.toFloat() / b.width, height.toFloat() / b.height)
            backgroundMatrix.setScale(s, s)
            backgroundMatrix.postTranslate((width - b.width * s) / 2f, (height - b.height * s) / 2f)
            canvas.drawBitmap(b, backgroundMatrix, bitmapPaint)
        }
        weatherAnimation?.draw(canvas)
    }

    /** Updates the animation once per display frame and requests a redraw while running. */
    inner class AnimationEngine : Choreographer.FrameCallback {

        /**
         * Volatile because start and stop may run on other threads than doFrame.
         */
        @Volatile
        private var running = false
        private val mainHandler = Handler(Looper.getMainLooper())

        /** Starts producing frames; may be called from any thread. */
        fun start() {
            // Guards against posting a second callback, which would double the updates per frame.
            if (running) return
            running = true
            // Posted to the main looper because Choreographer instances are per thread.
            mainHandler.post { Choreographer.getInstance().postFrameCallback(this) }
        }

        fun stop() {
            running = false
            // Also posted, so it runs in order with a pending start.
            mainHandler.post { Choreographer.getInstance().removeFrameCallback(this) }
        }

        override fun doFrame(frameTimeNanos: Long) {
            if (!running || isStopped) {
                // Resetting running lets a later start post the callback again.
                running = false
                return
            }
            weatherAnimation?.let {
                it.update()
                playDueSounds(it)
            }
            invalidate()
            // Frame callbacks fire once, so it is posted again for the next frame.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
}
