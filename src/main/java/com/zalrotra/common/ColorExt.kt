@file:JvmName("KotlinExtensionsKt")
@file:JvmMultifileClass

package com.zalrotra.common

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Six or eight hex digits without a leading "#". Color.parseColor needs the "#" for these, so
 * toColor adds it.
 */
private val bareHexColor = Regex("^[0-9a-fA-F]{6}([0-9a-fA-F]{2})?$")

/**
 * This color text as a color int. Accepts "#RRGGBB", "#AARRGGBB", the same without the "#", and
 * the color names Color.parseColor knows. Throws IllegalArgumentException when the text is null
 * or not a color.
 */
@ColorInt
fun String?.toColor(): Int {
    // Trimmed so surrounding whitespace does not make an otherwise valid color fail.
    val text = requireNotNull(this) { "Color is missing" }.trim()
    return Color.parseColor(if (bareHexColor.matches(text)) "#$text" else text)
}

/** Plain-call form of [String.toColor]; throws IllegalArgumentException for a missing or bad color. */
@ColorInt
fun parseColor(color: String?): Int = color.toColor()

/** The color in [color], or [default] when it is missing or not a color. */
@ColorInt
fun parseColorOrDefault(@ColorInt default: Int, color: String?): Int =
    if (color.isNullOrBlank()) default else try {
        // Non-blank text can still be malformed. Color.parseColor then throws
        // IllegalArgumentException, which becomes the default.
        color.toColor()
    } catch (e: IllegalArgumentException) {
        default
    }
