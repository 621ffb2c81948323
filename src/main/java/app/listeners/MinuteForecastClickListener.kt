/*
 * Click listener for the minute forecast card: kind 0 reports a card click named air_quality to
 * the fragment events, and other kinds open MinuteForecastActivity when the remote config enables
 * it.
 */
package app.listeners

import android.content.Intent
import android.view.View

import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.weather.forecast.current.BaseCardMinuteForecast
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastActivity

class MinuteForecastClickListener(val card: BaseCardMinuteForecast, val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val events: BaseForecastFragment.IFragmentEvents? = card.renderData.fragmentEvents
                // Nothing happens when the render data carries no fragment events.
                events?.onCardClick("air_quality")
            }

            else -> {
                val featureStatus = card.rcHelper.config.getLong("enable_minute_forecast")
                // Only a config value of exactly 1 opens the screen; a missing value or any other
                // number leaves the click without effect.
                if (featureStatus != null && featureStatus == 1L) {
                    val renderData = card.renderData
                    val intent = Intent(renderData.activity, MinuteForecastActivity::class.java)
                    intent.putExtra("locationIndex", renderData.locationIndex)
                    val currentCondition = renderData.currentCondition
                    // Without a current condition no activity starts, even though the location
                    // index is already on the intent.
                    if (currentCondition != null) {
                        intent.putExtra("conditionId", currentCondition.conditionId)
                        renderData.activity.startActivity(intent)
                    }
                }
            }
        }
    }
}
