@file:JvmName("KotlinExtensionsKt")
@file:JvmMultifileClass

package com.zalrotra.common

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.cancellation.CancellationException

/**
 * Downloads (or reads from Glide's cache) the image at [url] on the IO dispatcher. Returns null
 * for a null or blank URL and when the image cannot be loaded.
 */
suspend fun Context.loadBitmap(url: String?): Bitmap? {
    if (url.isNullOrBlank()) return null
    // The application context keeps the request from being tied to an activity passed as the
    // receiver.
    val appContext = applicationContext
    return withContext(Dispatchers.IO) {
        try {
            // get() blocks until the image is ready, which is why this runs on the IO dispatcher.
            Glide.with(appContext).asBitmap().load(url).submit().get()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine is not logged and swallowed as a failed
            // load.
            throw e
        } catch (e: Exception) {
            Timber.w(e, "Unable to load image %s", url)
            null
        }
    }
}

/** Plain-call form of [Context.loadBitmap]. */
@JvmName("loadBitmapFrom")
suspend fun loadBitmap(context: Context, url: String?): Bitmap? = context.loadBitmap(url)
