package net.elrilin.weather.animation.lw

import android.graphics.Canvas

/**
 * One layer of an animated weather background. The view calls [update] then [draw] once per
 * frame, drawing layers in ascending [getFrameRate] order (the layer's order value).
 */
abstract class BaseAnimation {

    /**
     * Draws the state left by the latest update in the same frame.
     */
    abstract fun draw(canvas: Canvas)

    /**
     * Advances the layer by one frame; runs before draw.
     */
    abstract fun update()

    /** The layer's drawing order: lower values are drawn first (further back). */
    abstract fun getFrameRate(): Int

    /** Shows or hides flying elements (birds, insects); layers without any ignore it. */
    open fun setFlying(visible: Boolean) {
        // only layers with flying elements react
    }
}
