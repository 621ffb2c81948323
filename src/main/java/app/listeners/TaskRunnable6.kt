package app.listeners

import androidx.core.content.res.ResourcesCompat
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.zalrotra.weatherinterface.WeatherForecastActivity
import com.google.android.material.sidesheet.SideSheetBehavior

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
            0 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, argument)
            1 -> com.applovin.impl.adview.a_2.f(target as com.applovin.impl.adview.a_2, argument)
            2 -> com.applovin.impl.sdk.h.b(target as com.applovin.impl.sdk.h.a_2, argument)
            3 -> MaxAdPlacer.a(target as MaxAdPlacer, argument)
            4 -> {
                // Kind 4 selects the page whose index is the argument.
                val activity = target as WeatherForecastActivity
                activity.selectPage(argument)
            }
            else -> SideSheetBehavior.b(target as SideSheetBehavior<*>, argument)
        }
    }
}
