package com.zalrotra.share

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.view.doOnLayout
import java.io.File
import java.io.FileNotFoundException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Screenshots of views for sharing. Images are PNG files in the cache folder "screenshots",
 * handed out as content Uris of the app's FileProvider (authority: package name + ".provider").
 */
object TakeScreenshotHelper {

    private const val DIR = "screenshots"
    private const val SHARE_NAME = "share"

    /**
     * Draws [view] as it is on screen and saves it as "[name].png", replacing an earlier image of
     * that name. Drawing runs on the main thread (after a pending layout, so views hidden just
     * before are left out), saving on IO.
     */
    suspend fun captureScreenshot(view: View, name: String): Uri {
        val bitmap = withContext(Dispatchers.Main) {
            // Waits only for an attached view. A detached one is never laid out and the wait would
            // never end.
            if (view.isAttachedToWindow && view.isLayoutRequested) {
                // Resumes after the next layout pass, on the main thread.
                suspendCancellableCoroutine { cont -> view.doOnLayout { cont.resume(Unit) } }
            }
            drawView(view)
        }
        return withContext(Dispatchers.IO) {
            val dir = File(view.context.cacheDir, DIR)
            dir.mkdirs()
            val file = File(dir, "$name.png")
            // Overwrites an earlier file of the same name. PNG is lossless, so the quality value
            // has no effect.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The bitmap is not used after compression, so its memory is freed here.
            bitmap.recycle()
            // getUriForFile throws IllegalArgumentException unless this authority and the cache
            // "screenshots" path are set up for the FileProvider.
            FileProvider.getUriForFile(view.context, view.context.packageName + ".provider", file)
        }
    }

    /** Captures [view] and opens the system share sheet with the image. */
    suspend fun share(view: View) {
        val uri = captureScreenshot(view, SHARE_NAME)
        withContext(Dispatchers.Main) {
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant below covers Uris in clipData, so the receiving app can open the
                // image.
                clipData = ClipData.newRawUri(null, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // A null title leaves the system's default chooser title.
            val chooser = Intent.createChooser(send, null)
            // Started from a non-activity context, the chooser needs its own task.
            if (view.context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view.context.startActivity(chooser)
        }
    }

    /**
     * Decodes the image at [uri] (one that [captureScreenshot] returned, for example). Blocking:
     * call off the main thread. Throws FileNotFoundException when it cannot be read or decoded.
     */
    fun loadBitmap(context: Context, uri: Uri): Bitmap {
        // A Uri that cannot be opened and data that does not decode both end in the exception
        // below.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        return bitmap ?: throw FileNotFoundException("No image at $uri")
    }

    /** A white-backed copy of what [view] draws; a view not yet laid out gives a 1×1 image. */
    private fun drawView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(
            view.width.coerceAtLeast(1),
            view.height.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Filled white first, so transparent parts of the view are white in the PNG.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
