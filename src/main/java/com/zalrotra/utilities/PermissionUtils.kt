package com.zalrotra.utilities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Runtime permission checks. */
object PermissionUtils {

    /**
     * True when the app may read and write shared storage. From Android 10 on, app-specific and
     * scoped storage need no permission, so this is always true there.
     */
    @JvmStatic
    fun hasStoragePermission(context: Context?): Boolean {
        // This is checked before the context, so even a null context gives true from Android 10
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        // Before Android 10, a null context gives false.
        context ?: return false
        // Read and write are both required; either one alone gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }
}
