/*
 * Runnable posted against a ScrollingLayout: kind 0 renders the radar card if one exists, and any
 * other kind loads three native ad cards. Loading requires ads enabled by the app config, an
 * active layout, weather data with a current condition, and an activity that is present and not
 * finishing. It then resolves each card view from a remote config entry, prepares all three, and
 * only then starts the three ad loads.
 */
package app.listeners

import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.forecast.current.ScrollingLayout
import com.zalrotra.widgets.WeatherCardRelativeLayout

class ScrollingLayoutTask(val layout: ScrollingLayout, val kind: Int) :
    Runnable {

    override fun run() {
        when (kind) {
            0 -> layout.cardRadar?.render()
            else -> if (layout.appConfig.showAds() && layout.isActive) {
                val weatherData: WeatherDataV2? = layout.renderData.weatherData
                if (weatherData != null && weatherData.getCurrentCondition() != null) {
                    val rc: RcHelper = layout.rcHelper
                    // In each config array, index 0 is mapped to a view id by cardViewId, and
                    // index 1 is passed as the last argument to loadNativeAd.
                    val cardConfig1: IntArray = ApplicationUtilities.getNativeCardConfig("1", rc)
                    val cardConfig2: IntArray = ApplicationUtilities.getNativeCardConfig("2", rc)
                    val cardConfig3: IntArray = ApplicationUtilities.getNativeCardConfig("3", rc)

                    val activity = layout.renderData.activity
                    // This check comes before any view lookup, so a missing or finishing activity
                    // loads nothing; rootView is still asserted non-null below and throws if
                    // absent.
                    if (activity == null || activity.isFinishing) return

                    Utilities.log(layout.renderData.activity, "[wfcc] loading nad...")
                    layout.nativeCard1 = layout.rootView!!.findViewById<WeatherCardRelativeLayout>(
                        ScrollingLayout.cardViewId(cardConfig1[0])
                    )
                    layout.nativeCard2 =
                        layout.rootView!!.findViewById<WeatherCardRelativeLayout>(
                            ScrollingLayout.cardViewId(cardConfig2[0])
                        )
                    layout.nativeCard3 =
                        layout.rootView!!.findViewById<WeatherCardRelativeLayout>(
                            ScrollingLayout.cardViewId(cardConfig3[0])
                        )

                    layout.prepareCard(layout.nativeCard1)
                    layout.prepareCard(layout.nativeCard2)
                    layout.prepareCard(layout.nativeCard3)

                    layout.loadNativeAd(cardConfig1, "Native_1", layout.nativeCard1, cardConfig1[1])
                    layout.loadNativeAd(cardConfig2, "Native_2", layout.nativeCard2, cardConfig2[1])
                    layout.loadNativeAd(cardConfig3, "Native_3", layout.nativeCard3, cardConfig3[1])
                }
            }
        }
    }
}
