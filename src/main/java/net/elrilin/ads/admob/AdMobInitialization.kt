package net.elrilin.ads.admob

import android.content.Context
import app.listeners.AdMobInitListener
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.flow.MutableStateFlow
import timber.log.Timber

/**
 * Starts the Google Mobile Ads SDK. [state] turns true once the SDK reports that it has started;
 * with [initMode] 1 the start is also tracked in [isInitializing] and [isInitialized], while
 * [initMode] 0 only sets [state] (see [AdMobInitListener]).
 */
class AdMobInitialization(context: Context, initMode: Int, amazonEnabled: Boolean) {

    /** True once the SDK has started. */
    val state = MutableStateFlow(false)

    /** Same as [state]. */
    val initializedState: MutableStateFlow<Boolean>
        get() = state

    var isInitialized = false

    var isInitializing = false

    init {
        Timber.d("[ads] admob init, mode %d, amazon %s", initMode, amazonEnabled)
        // Set before initialize starts, so it already holds when the listener reports back. Mode 0
        // never counts as initializing.
        isInitializing = initMode != 0
        MobileAds.initialize(context, AdMobInitListener(this, initMode))
    }
}
