/*
 * A suspend lambda that marks the user as Free in the premium view model. Any value other than
 * Unknown ends the consent listener's premium-status polling wait.
 */
package com.zalrotra.weatherinterface.launcher

import com.zalrotra.weatherinterface.PremiumStatus
import kotlinx.coroutines.CoroutineScope

class LauncherActivityOnPurchasesResultClosure(
    private val activity: LauncherActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.premiumViewModel.premiumStatus = PremiumStatus.Free
    }
}
