/*
 * Runs four premium trial-period checks one after another on each call: background first, then
 * icon, activities and widgets. The base UseCase receives Dispatchers.IO and a Unit input, and the
 * result is Unit. The same checks run in the same order in TrialPeriodBroadcastReceiver.
 */
package com.zalrotra.weatherinterface.trypremiumdialog.domain

import com.zalrotra.domain.base.UseCase
import com.zalrotra.indices.CheckPremiumActivitiesTrialPeriodUseCase
import com.zalrotra.skinning.weatherbackgrounds.domain.CheckPremiumBackgroundTrialPeriodUseCase
import com.zalrotra.skinning.weathericons.domain.CheckPremiumIconTrialPeriodUseCase
import com.zalrotra.utilities.Prefs
import com.zalrotra.widgets.CheckPremiumWidgetsTrialPeriodUseCase
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class CheckForResetTrialsUseCase @Inject constructor(
    prefs: Prefs,
    private val checkPremiumIconTrialPeriodUseCase: CheckPremiumIconTrialPeriodUseCase,
    private val checkPremiumBackgroundTrialPeriodUseCase: CheckPremiumBackgroundTrialPeriodUseCase,
    private val checkPremiumActivitiesTrialPeriodUseCase: CheckPremiumActivitiesTrialPeriodUseCase,
    private val checkPremiumWidgetsTrialPeriodUseCase: CheckPremiumWidgetsTrialPeriodUseCase
) : UseCase<Unit, Unit> (Dispatchers.IO) {
    override suspend fun run(params: Unit) = execute()

    /**
     * If one check throws, the exception leaves execute and the checks after it are skipped.
     */
    private suspend fun execute(){
        checkPremiumBackgroundTrialPeriodUseCase.invoke(Unit)
        checkPremiumIconTrialPeriodUseCase.invoke(Unit)
        checkPremiumActivitiesTrialPeriodUseCase.invoke(Unit)
        checkPremiumWidgetsTrialPeriodUseCase.invoke(Unit)
    }
}
