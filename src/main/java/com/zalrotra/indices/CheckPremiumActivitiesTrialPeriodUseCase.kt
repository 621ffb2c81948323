package com.zalrotra.indices

import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

/**
 * Ends the premium activities trial once its period is over. Starting a trial sets the flag
 * "preview_premium_activities" and stores the time the trial ends under
 * "preview_premium_activities_start_millis". This only ever clears the flag: it never starts a trial or
 * grants premium.
 */
class CheckPremiumActivitiesTrialPeriodUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<Unit, Unit>(Dispatchers.IO) {

    override suspend fun execute(parameters: Unit) {
        if (!prefs.getBoolean("preview_premium_activities", false)) return
        val trialEnd = prefs.getLong(0L, "preview_premium_activities_start_millis")
        if (System.currentTimeMillis() >= trialEnd) {
            Timber.d("[pit] premium activities trial ended at %d", trialEnd)
            prefs.setBoolean("preview_premium_activities", false)
        }
    }
}
