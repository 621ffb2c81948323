package com.zalrotra.transparentclockweather.skinning.weathericons.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import common.AppDispatchers
import common.Logger
import common.TrialPeriodHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PremiumIconTrialPeriodBroadcastReceiver : BroadcastReceiver() {

    init {
        Logger.instance.setTag("[pit]")
        Logger.instance.log("TrialPeriodBroadcastReceiver instance: ${this}")
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others in this receiver's scope.
     */
    private val scope = CoroutineScope(AppDispatchers.main() + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent?) {
        // onReceive returns before TrialPeriodHandler finishes.
        scope.launch {
            TrialPeriodHandler(context)(Unit)
        }
    }
}
