package app.listeners

import com.zalrotra.graphs.FragmentWeatherGraphsDaily
import com.facebook.internal.FetchedAppGateKeepersManager
import com.facebook.internal.FetchedAppSettingsManager
import com.google.android.material.motion.MaterialBackOrchestrator

/**
 * Runs one of several deferred actions chosen by kind; target must be the exact type that kind
 * casts to, or run throws ClassCastException.
 */
class ActionRunner(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase0).
            1 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase1).
            2 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase2).
            3 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase3).
            4 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase4).
            5 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase5).
            6 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase6).
            7 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase7).
            8 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase8).
            9 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase9).
            10 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase10).
            11 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase11).
            12 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase12).
            13 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase13).
            14 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase14).
            15 -> (target as FragmentWeatherGraphsDaily).updateLabels()
            16 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase16).
            17 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase17).
            18 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase18).
            19 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase19).
            20 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase20).
            21 -> (target as FetchedAppGateKeepersManager.Callback).onCompleted()
            22 -> (target as FetchedAppSettingsManager.FetchedAppSettingsCallback).onError()
            23 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase23).
            24 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase24).
            25 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase25).
            26 -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCase26).
            // Kind 27 has no branch of its own, so it and any other unlisted kind fall through to
            // the FirebaseInstallations call below.
            28 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            else -> Unit // SDK branch moved to ActionRunnerSdkBranches.kt (sdkCaseElse).
        }
    }
}
