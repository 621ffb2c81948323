// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which no
// package registry serves to this build. Only what the app calls: initialization, which completes
// at once with no mediation adapters, and the app volume. Nothing goes over the network.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Entry point of the SDK. */
object MobileAds {

    /**
     * Stored only; no ad plays here, so the volume has no effect.
     */
    @Volatile
    private var appVolume = 1.0f

    /**
     * Starts the SDK. The listener is called on the main thread, as the SDK does, with a status
     * that lists no adapters.
     */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        if (listener == null) return
        Handler(Looper.getMainLooper()).post {
            listener.onInitializationComplete(object : InitializationStatus {
                override fun getAdapterStatusMap(): Map<String, AdapterStatus> = emptyMap()
            })
        }
    }

    /** Volume of video ads relative to the device volume, from 0 (muted) to 1. */
    @JvmStatic
    fun setAppVolume(volume: Float) {
        require(volume in 0f..1f) { "The app volume must be a value between 0 and 1 inclusive." }
        appVolume = volume
    }
}
