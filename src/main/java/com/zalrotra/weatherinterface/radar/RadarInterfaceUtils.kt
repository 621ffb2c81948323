package com.zalrotra.weatherinterface.radar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import java.io.File

object RadarInterfaceUtils {

    private const val SCREENSHOT_FILE = "radar_screenshot.png"

    /**
     * Saves the radar screenshot and returns it as a shareable uri: the map snapshot alone, or,
     * with [withContainer], [container] as on screen with the snapshot filling the map's place.
     * Runs on the main thread, as it draws the views.
     */
    fun drawScreenshot(container: View, mapBitmap: Bitmap, withContainer: Boolean): Uri {
        // Without the container the snapshot is saved as it is.
        val bitmap = if (withContainer) composite(container, mapBitmap) else mapBitmap
        val context = container.context.applicationContext
        // Beside the app's log files, whose folder the app's file provider shares.
        val dir = context.getExternalFilesDir("") ?: context.filesDir
        val file = File(dir, SCREENSHOT_FILE)
        // Overwrites the file each time, so only the latest screenshot is kept. PNG is lossless,
        // so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The authority must match the app's provider, packageName plus ".provider".
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    /**
     * The map's surface draws as a hole, which is then filled with the snapshot (DST_OVER keeps
     * the controls lying on top of the map).
     */
    private fun composite(container: View, mapBitmap: Bitmap): Bitmap {
        // At least 1 x 1, as createBitmap throws on a zero size before the container is laid out.
        val bitmap = Bitmap.createBitmap(
            container.width.coerceAtLeast(1), container.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        container.draw(canvas)
        val offset = mapOffset(container, mapBitmap)
        val paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER) }
        canvas.drawBitmap(mapBitmap, offset[0].toFloat(), offset[1].toFloat(), paint)
        // Fills whatever is still transparent with white, so the PNG has no see-through areas.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER)
        return bitmap
    }

    /**
     * Position of the map inside [container]: the view the snapshot's size, else the bottom of
     * the container, where the map sits below the toolbar.
     */
    private fun mapOffset(container: View, mapBitmap: Bitmap): IntArray {
        // The first view found depth first with exactly the snapshot's size; the container itself
        // is checked first.
        val mapView = findView(container, mapBitmap.width, mapBitmap.height)
            ?: return intArrayOf(0, (container.height - mapBitmap.height).coerceAtLeast(0))
        val mapPos = IntArray(2).also { mapView.getLocationInWindow(it) }
        val containerPos = IntArray(2).also { container.getLocationInWindow(it) }
        // Both positions are in window coordinates. A map at (0, 300) in a container at (0, 100)
        // gives (0, 200).
        return intArrayOf(mapPos[0] - containerPos[0], mapPos[1] - containerPos[1])
    }

    private fun findView(view: View, width: Int, height: Int): View? {
        if (view.width == width && view.height == height) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findView(view.getChildAt(i), width, height)?.let { return it }
            }
        }
        return null
    }
}
