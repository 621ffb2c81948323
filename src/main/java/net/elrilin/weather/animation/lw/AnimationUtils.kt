/*
 * Mirrors a bitmap left to right: a matrix scaled by -1 on x yields a new, filtered bitmap of the
 * same size.
 */
package net.elrilin.weather.animation.lw

import android.graphics.Bitmap
import android.graphics.Matrix

object AnimationUtils {

    /** A horizontally mirrored copy of [bitmap]. */
    @JvmStatic
    fun flipBitmap(bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.preScale(-1f, 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
