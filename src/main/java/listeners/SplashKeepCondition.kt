package listeners

import androidx.core.splashscreen.SplashScreen

/**
 * Keeps the splash screen up for good: used while the consent form is requested, so the splash
 * stays until the launcher moves on to the main screen and finishes. [caseId] names the call site.
 */
class SplashKeepCondition(val caseId: Int) : SplashScreen.KeepOnScreenCondition {

    /**
     * Never returns false, so this condition alone never dismisses the splash.
     */
    override fun shouldKeepOnScreen(): Boolean = true
}
