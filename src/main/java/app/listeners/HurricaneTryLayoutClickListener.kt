/*
 * One click listener shared by several cards: type decides what target is cast to, and the click
 * becomes a fragment event code or a card-click key on that object's render data events, skipped
 * when events is null.
 */
package app.listeners

import android.view.View
import com.zalrotra.weather.forecast.current.BaseCardAirQuality
import com.zalrotra.weather.forecast.current.BaseCardHurricaneTracker
import com.zalrotra.weather.forecast.current.BaseCardMarineForecast
import com.zalrotra.weather.forecast.current.BaseCardPollenForecast
import com.zalrotra.weather.forecast.current.BaseCardRadar
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.transparentclockweather.R

// type selects which card (or render data) the target is
class HurricaneTryLayoutClickListener(
    val target: Any?,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        // Type 0 expects a BaseCardRadar, 1 air quality, 2 a bare RenderData, 3 hurricane, 4
        // marine, and any other value falls through to pollen; a target of another type makes the
        // cast throw.
        if (type == 0) {
            val t = target as BaseCardRadar
            t.renderData.events?.onFragmentEvent(100)
        } else if (type == 1) {
            val t = target as BaseCardAirQuality
            t.renderData.events?.onCardClick("air_quality")
        } else if (type == 2) {
            val t = target as RenderData
            val id = v.id
            val events = t.events
            // For type 2 the clicked view's id picks the event: 102 for the precipitation radar
            // image, 103 for the maps webview, nothing otherwise.
            if (id == R.id.lyPrecipitationRadarImage) {
                events?.onFragmentEvent(102)
            } else if (v.id == R.id.webviewMapsRadar) {
                events?.onFragmentEvent(103)
            }
        } else if (type == 3) {
            val t = target as BaseCardHurricaneTracker
            t.renderData.events?.onCardClick("hurricane_tracker")
        } else if (type == 4) {
            val t = target as BaseCardMarineForecast
            t.renderData.events?.onCardClick("marine")
        } else {
            val t = target as BaseCardPollenForecast
            t.renderData.events?.onCardClick("pollen")
        }
    }
}
