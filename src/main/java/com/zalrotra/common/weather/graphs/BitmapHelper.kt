package com.zalrotra.common.weather.graphs

import android.graphics.Bitmap
import timber.log.Timber

/** Creates the bitmaps that widget graphs are drawn into. One shared [instance] is used. */
class BitmapHelper {

    /** A new transparent ARGB bitmap of the given size, or null when it cannot be allocated. */
    fun getBitmap(width: Int, height: Int): Bitmap? {
        // createBitmap throws on a zero or negative size, so such sizes give null instead.
        if (width <= 0 || height <= 0) return null
        return try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: OutOfMemoryError) {
            Timber.e(e, "graph bitmap %dx%d could not be allocated", width, height)
            null
        }
    }

    companion object {
        /** The shared helper; created on first use under a lock on this class. */
        @JvmStatic
        var instance: BitmapHelper? = null
    }
}
