package com.example.lw.anim.particle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import java.util.Random
import net.elrilin.weather.animation.WeatherSoundPlayer

/**
 * Abstract base class for all weather particle effects.
 *
 * Provides common fields for position, size, speed, alpha, and screen boundaries.
 * Subclasses implement [update], [draw] and [reset] for their specific visual behavior.
 *
 * @param context Android context
 * @param width total screen width in pixels
 * @param height total screen height in pixels
 * @param topOffsetPercent percentage of screen height as top exclusion zone (e.g. 8 = top 8%)
 * @param bottomOffsetPercent percentage of screen height as bottom exclusion zone
 */
abstract class BaseParticle(
    /** Android context reference */
    val context: Context?,
    /** Screen width in pixels */
    val width: Int,
    /** Screen height in pixels */
    val height: Int,
    /** Top offset percentage (0-100) of the screen height (e.g. 8 = top 8%) */
    topOffsetPercent: Int,
    /** Bottom offset percentage (0-100) of the screen height (e.g. 12 = bottom 12%) */
    bottomOffsetPercent: Int
) {
    /** Whether this particle is currently in the active animation cycle */
    var active = false
    /** Minimum particle size in pixels */
    var minSize = 0
    /** Maximum particle size in pixels */
    var maxSize = 0
    /** Minimum alpha transparency (0-255) */
    var minAlpha = 0
    /** Maximum alpha transparency (0-255) */
    var alpha = 255
    /** Identifier tag used to differentiate particle types */
    var tag: String? = null
    /** Current horizontal position in pixels */
    var x = 0f
    /** Current vertical position in pixels */
    var y = 0f
    /** Movement speed value */
    var speed = 0
    /** Current particle size */
    var size = 0
    /** Movement direction: 0 = left-to-right, 1 = right-to-left */
    var direction = 0
    /** Starting alpha for particles that fade out */
    var fallSpeed = 0
    /** Particle bitmap */
    var bitmap: Bitmap? = null
    /** Sound player for ambient weather sound, if assigned */
    var soundPlayer: WeatherSoundPlayer? = null
    /** Height of the top exclusion zone in pixels (topOffsetPercent * height / 100) */
    val topBound: Int = topOffsetPercent * height / 100
    /** Height of the bottom exclusion zone in pixels (height * bottomOffsetPercent / 100) */
    val bottomBound: Int = height * bottomOffsetPercent / 100
    /** Label for this particle instance */
    var label: String? = null
    /** Visibility flag */
    var visible = false
    /** Particle scale factor */
    var scale = 0.5f
    /** Lifetime in milliseconds */
    var lifetime = 2500L
    /** Speed multiplier */
    var speedFactor = 3.8f

    /** Particle alpha chosen by the animation; the value stored in [fallSpeed]. */
    val baseAlpha: Int get() = fallSpeed
    /** Average particle speed set by the animation; same as [speed]. */
    val baseSpeed: Int get() = speed
    /** Lowest alpha of the particle's range; same as [minAlpha]. */
    val lowAlpha: Int get() = minAlpha
    /** Highest alpha of the particle's range; same as [alpha]. */
    val highAlpha: Int get() = alpha
    /** Screen width; same as [width]. */
    val wid: Int get() = width
    /** Top exclusion zone in pixels; same as [topBound]. */
    val topOffset: Int get() = topBound
    /** Bottom exclusion zone in pixels; same as [bottomBound]. */
    val bottomOffset: Int get() = bottomBound

    /**
     * Update the particle's position and state for one animation frame.
     */
    abstract fun update()

    /**
     * Draw the particle onto the given canvas.
     * @param canvas the Android Canvas to draw on
     */
    abstract fun draw(canvas: Canvas)

    /**
     * Reset the particle to its initial state.
     * Also called once when the particle is constructed.
     */
    abstract fun reset()

    /**
     * randomInt is the only shared helper; it creates a new Random on each call, so results are
     * not reproducible from a seed.
     */
    companion object {
        /**
         * Generate a random integer in the range [0, max).
         * Handles edge cases where max <= 0 by returning 0.
         * @param max upper bound (exclusive)
         * @return random integer in [0, max), or 0 if max <= 0
         */
        fun randomInt(max: Int): Int {
            // Random.nextInt throws IllegalArgumentException for a bound of zero or less, so those
            // bounds map to 0 instead.
            return if (max <= 0) 0 else Random().nextInt(max)
        }
    }

    /**
     * This init block runs after the property initializers above it but before any subclass
     * property is initialized. A subclass reset() therefore sees its own fields at JVM defaults
     * (null, 0, false), and its initializers later overwrite whatever reset() assigned.
     */
    init {
        // At this point minSize, maxSize, speed, bitmap and similar fields still hold their
        // defaults, so this first reset() works from zeroed values.
        reset()
    }
}
