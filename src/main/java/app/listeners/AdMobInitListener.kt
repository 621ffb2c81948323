/*
 * Passes AdMob's initialization-complete callback to the shared AdMobInitialization object and
 * sets its initializedState value to true. The constructor's callbackType decides what else gets
 * updated.
 */
package app.listeners

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

import net.elrilin.ads.admob.AdMobInitialization

import timber.log.Timber

class AdMobInitListener(
    private val initializer: AdMobInitialization,
    private val callbackType: Int
) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        // Type 0 only sets initializedState. Any other value also logs the status, sets
        // isInitialized and clears isInitializing.
        if (callbackType == 0) {
            Timber.d("[ads] admob initialized")
            initializer.initializedState.value = true
            return
        }
        
        initializer.initializedState.value = true
        Timber.d("[ads] admob initialized %s", status)
        val adapterStatusMap = status.getAdapterStatusMap()
        initializer.isInitialized = true
        initializer.isInitializing = false
        for (key in adapterStatusMap.keys) {
            val adapterStatus = adapterStatusMap.get(key)
        }
    }
}
