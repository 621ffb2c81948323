package app.listeners

import androidx.core.content.res.ResourcesCompat
import com.zalrotra.weatherinterface.WeatherForecastActivity

/**
 * Dispatches an integer argument to a target selected by kind; target must be of the type its kind
 * casts to, or run throws ClassCastException.
 */
class TaskRunnable(
    private val argument: Int,
    private val kind: Int,
    private val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(argument)
            1 -> Unit // SDK branch moved to TaskRunnable6SdkBranches.kt (sdkCase1).
            2 -> Unit // SDK branch moved to TaskRunnable6SdkBranches.kt (sdkCase2).
            3 -> Unit // SDK branch moved to TaskRunnable6SdkBranches.kt (sdkCase3).
            4 -> {
                // Kind 4 selects the page whose index is the argument.
                val activity = target as WeatherForecastActivity
                activity.selectPage(argument)
            }
            else -> Unit // SDK branch moved to TaskRunnable6SdkBranches.kt (sdkCaseElse).
        }
    }
}
