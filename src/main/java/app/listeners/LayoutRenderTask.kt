/*
 * Runnable that, for kind 0, builds the app info card of a ScrollingLayout from untyped arguments,
 * adds it to the layout and renders it; any other kind does nothing.
 */
package app.listeners

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.ScrollingLayout

class LayoutRenderTask(
    val base: Any?,
    val data: Any?,
    val view: Any?,
    val prefs: Any?,
    val inflater: Any?,
    val params: Any?,
    val kind: Int
) :
    Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Each cast throws ClassCastException if the arguments do not match kind 0; only
                // the card view may be null.
                val layout = base as ScrollingLayout
                val rd = data as RenderData
                val cardView = view as View?
                val cardPrefs = prefs as Prefs
                val layoutInflater = inflater as LayoutInflater
                val layoutParams = params as LinearLayout.LayoutParams

                val appConfig = layout.appConfig
                // The new card replaces layout.cardAppInfo before it is added; the safe call below
                // skips rendering if creation returns null.
                layout.cardAppInfo = appConfig.createAppInfoCard(rd, cardView, cardPrefs, layout.rcHelper, layout.gaHelper, layout.iabUtils, appConfig)
                layout.addCard(layoutInflater, layoutParams, 2131362203, 2131559080)
                layout.cardAppInfo?.render()
            }

            else -> Unit // SDK branch moved to LayoutRenderTaskSdkBranches.kt (sdkCaseElse).
        }
    }
}
