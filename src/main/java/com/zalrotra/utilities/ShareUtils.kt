package com.zalrotra.utilities

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File

/** Sharing of images through the system share sheet. */
object ShareUtils {

    /**
     * Cache subfolder for shared images. FileProvider only serves files under paths declared for
     * its authority, so this folder must be among them or getUriForFile throws.
     */
    private const val DIR = "screenshots"

    /**
     * Saves [bitmap] as a PNG in the cache folder "screenshots" (replacing the last map image) and
     * opens the share sheet with it and [text], e.g. the map data credit. Throws when the image
     * cannot be written.
     */
    @JvmStatic
    fun shareMap(activity: Activity, bitmap: Bitmap, text: String?) {
        val dir = File(activity.cacheDir, DIR)
        dir.mkdirs()
        val file = File(dir, "map.png")
        // A fixed file name means each share overwrites the previous image, so the folder holds
        // one image at most.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            if (!text.isNullOrEmpty()) putExtra(Intent.EXTRA_TEXT, text)
            // The URI also goes into clipData so the read grant reaches the app picked in the
            // chooser, not only the chooser itself.
            clipData = ClipData.newRawUri(null, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(Intent.createChooser(send, null))
    }
}
