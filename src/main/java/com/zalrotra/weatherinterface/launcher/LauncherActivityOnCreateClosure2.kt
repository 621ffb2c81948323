/*
 * A suspend lambda that collects the activity's launchViewModel.premiumStatusFlow, wrapped in
 * LauncherActivityOnCreateInvokeSuspendInlinedFilterClosure2x1, into a
 * LauncherActivityOnCreateClosure2x2 built from the activity and the app-open callback.
 */
package com.zalrotra.weatherinterface.launcher

class LauncherActivityOnCreateClosure2(
    private val activity: LauncherActivity,
    private val callback: LauncherActivityOnCreateCallbackClosure,
) : suspend () -> Unit {

    override suspend fun invoke() {
        LauncherActivityOnCreateInvokeSuspendInlinedFilterClosure2x1(activity.launchViewModel.premiumStatusFlow)
            .collect(LauncherActivityOnCreateClosure2x2(activity, callback))
    }
}
