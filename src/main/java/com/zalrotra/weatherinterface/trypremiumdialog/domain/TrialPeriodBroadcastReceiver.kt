/*
 * Receives the trial-period alarm broadcasts that PremiumPreviewAlarmClockManager schedules and
 * reruns the four premium trial checks. Hilt injects the use cases. Each broadcast launches one
 * coroutine on an IO scope owned by this instance, which runs background, icon, activities and
 * widgets in turn.
 */
package com.zalrotra.weatherinterface.trypremiumdialog.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.annotation.MainThread
import com.zalrotra.indices.CheckPremiumActivitiesTrialPeriodUseCase
import com.zalrotra.skinning.weatherbackgrounds.domain.CheckPremiumBackgroundTrialPeriodUseCase
import com.zalrotra.skinning.weathericons.domain.CheckPremiumIconTrialPeriodUseCase
import com.zalrotra.widgets.CheckPremiumWidgetsTrialPeriodUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint(BroadcastReceiver::class)
class TrialPeriodBroadcastReceiver : Hilt_TrialPeriodBroadcastReceiver() {
    @Inject
    lateinit var checkPremiumIconTrialPeriodUseCase: CheckPremiumIconTrialPeriodUseCase

    @Inject
    lateinit var checkPremiumBackgroundTrialPeriodUseCase: CheckPremiumBackgroundTrialPeriodUseCase

    @Inject
    lateinit var checkPremiumWidgetsTrialPeriodUseCase: CheckPremiumWidgetsTrialPeriodUseCase

    @Inject
    lateinit var checkPremiumActivitiesTrialPeriodUseCase: CheckPremiumActivitiesTrialPeriodUseCase

    init {
        // Timber applies this tag only to the next log call made on this thread.
        Timber.tag("[pbt]")
        Timber.d("TrialPeriodBroadcastReceiver instance: $this")
    }

    /**
     * The SupervisorJob keeps a failed launch from cancelling the scope for later broadcasts.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @MainThread
    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt-generated superclass injects the lateinit fields here, so this call must come
        // before the use cases are touched.
        super.onReceive(context, intent)

        // onReceive returns at once. Inside the coroutine, an exception from one check skips the
        // checks after it.
        scope.launch {
            checkPremiumBackgroundTrialPeriodUseCase(Unit)
            checkPremiumIconTrialPeriodUseCase(Unit)
            checkPremiumActivitiesTrialPeriodUseCase(Unit)
            checkPremiumWidgetsTrialPeriodUseCase(Unit)
        }
    }
}
