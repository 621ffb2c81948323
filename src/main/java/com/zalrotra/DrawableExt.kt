package com.zalrotra

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * This drawable tinted with [color]. The drawable is mutated first, so other users of the same
 * resource keep their own tint.
 */
fun Drawable.withTint(@ColorInt color: Int): Drawable {
    // wrap may return a new wrapper on older platforms, so callers must use the returned drawable,
    // not the receiver.
    val drawable = DrawableCompat.wrap(this).mutate()
    DrawableCompat.setTint(drawable, color)
    return drawable
}

/** Plain-call form of [Drawable.withTint]. */
@JvmName("tint")
fun withTint(drawable: Drawable, @ColorInt color: Int): Drawable = drawable.withTint(color)
