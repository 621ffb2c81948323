package com.zalrotra.utilities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Keeps the stored location settings consistent with the location permissions the app holds.
 */
object LocationSettings {

    /**
     * Turns "useMyLocation" off when it is stored as on but the permissions it needs are missing:
     * fine and coarse location, and from Android 10 on also background location. A stored off
     * value is left as it is.
     */
    @JvmStatic
    fun updateSettings(context: Context, prefs: Prefs) {
        // A stored off value needs no permission check, and nothing is written in that case.
        if (!prefs.getBoolean("useMyLocation", false)) return
        val needed = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Background location is a separate permission only from Android 10 (Q) on; before that it
        // is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            needed.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        val granted = needed.all {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }
        // This only ever turns the setting off; granting the permissions later does not turn it
        // back on here.
        if (!granted) {
            prefs.putBoolean("useMyLocation", false)
        }
    }
}
