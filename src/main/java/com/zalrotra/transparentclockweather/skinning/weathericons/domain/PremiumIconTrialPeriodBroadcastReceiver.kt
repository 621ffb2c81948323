/*
 * Runs the premium icon trial period check against the app preferences in a main-thread coroutine
 * whenever a broadcast arrives.
 */
package com.zalrotra.transparentclockweather.skinning.weathericons.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrotra.skinning.weathericons.domain.CheckPremiumIconTrialPeriodUseCase
import com.zalrotra.utilities.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

class PremiumIconTrialPeriodBroadcastReceiver : BroadcastReceiver() {

    init {
        // Timber.tag applies only to the next log call, here the one below.
        Timber.tag("[pit]")
        Timber.d("TrialPeriodBroadcastReceiver instance: ${this}")
    }

    /**
     * SupervisorJob stops one failed check from cancelling the scope, so later broadcasts can
     * still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent?) {
        scope.launch {
            CheckPremiumIconTrialPeriodUseCase(Prefs.getInstance(context))(Unit)
        }
    }
}
