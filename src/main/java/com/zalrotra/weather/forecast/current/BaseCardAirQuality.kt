/*
 * Draws the air-quality card. For premium users it observes the view model's air-quality forecast
 * and fills in the current overall index, its condition text, the per-pollutant sub-indices, the
 * primary pollutant and a bar chart with one bar per forecast entry. Until a forecast with at
 * least one entry arrives, the error layout stays visible and the forecast layout stays hidden.
 * Non-premium users get only the header icon and a try-it button. parseTimestamp turns each
 * entry's date-time text into a Calendar for the chart labels, and dateFormat, which must be
 * assigned before the first emission, formats their day part.
 */
package com.zalrotra.weather.forecast.current

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.airquality.data.AirQualityUtils
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.AqiWidget
import com.zalrotra.widgets.BarChartWidget
import app.listeners.HurricaneTryLayoutClickListener
import net.elrilin.adjust.AdjustEventToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class BaseCardAirQuality(
    renderData: RenderData, view: View?, prefs: Prefs, rcHelper: RcHelper, gaHelper: GaHelper, iabUtils: IABUtils, appConfig: AppConfig
) : BaseCard(
    renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig
)
{
    /**
     * Formats the day part of each chart label. It is lateinit and never assigned here, so reading
     * it before assignment throws UninitializedPropertyAccessException inside the observer below,
     * where the chart's catch block logs it.
     */
    lateinit var dateFormat: SimpleDateFormat

    /**
     * Final, so air-quality cards cannot replace this drawing. They can still override render or
     * renderCard in BaseCard, which call this by default.
     */
    final override fun render2() {
        // Nothing is drawn once the activity is finishing, and no observer is registered.
        if (renderData.activity.isFinishing) {
            return
        }

        if (appConfig.isPremium()) {
            setHeaderIcon(2131361910)

            view?.let { localView ->
                val airQualityTitle = localView.findViewById<TextView>(R.id.textAirQuality001)
                airQualityTitle.typeface = renderData.typeface
                airQualityTitle.setTextColor(renderData.theme.headerTextColor)

                // The error layout starts visible and the forecast layout gone. If an emitted list
                // is empty, getOrNull(0) returns null and this state stays.
                localView.findViewById<View>(R.id.layoutForecastViewError001).visibility = View.VISIBLE
                localView.findViewById<View>(R.id.layoutForecastView001).visibility = View.GONE

                if (!renderData.activity.isFinishing) {
                    // The activity is the lifecycle owner, so the lambda runs for each emission
                    // while the activity is active, and every run rewrites the whole card. The
                    // analytics event is sent for every emission, including empty lists.
                    renderData.viewModel.airQualityLiveData.observe(renderData.activity) { airQualityForecast ->

                        renderData.viewModel.adjustManager.sendEvent(AdjustEventToken.view_air_quality_forecast)

                        // The first entry supplies the current values, and the whole list feeds
                        // the chart below.
                        airQualityForecast.getOrNull(0)?.let { aqiForecast ->
                            localView.findViewById<View>(R.id.layoutForecastViewError001).visibility = View.GONE
                            localView.findViewById<View>(R.id.layoutForecastView001).visibility = View.VISIBLE

                            val txtCurrentAQI = localView.findViewById<TextView>(R.id.textCurrentAQI)
                            val txtCondition = localView.findViewById<TextView>(R.id.textCondition)
                            val weatherAqi = localView.findViewById<AqiWidget>(R.id.weatherAqi)

                            val txtDay1 = localView.findViewById<TextView>(R.id.textDay1)
                            val txtDay2 = localView.findViewById<TextView>(R.id.textDay2)
                            val txtDay3 = localView.findViewById<TextView>(R.id.textDay3)
                            val txtDay4 = localView.findViewById<TextView>(R.id.textDay4)
                            val txtDay5 = localView.findViewById<TextView>(R.id.textDay5)
                            val txtDay6 = localView.findViewById<TextView>(R.id.textDay6)

                            // The six text views named by day receive the sub-indices of PM2.5,
                            // O3, PM10, NO2, CO and SO2, in that order, not values per day.
                            txtDay1.text = aqiForecast.pm25.aqi.toString()
                            txtDay2.text = aqiForecast.o3.aqi.toString()
                            txtDay3.text = aqiForecast.pm10.aqi.toString()
                            txtDay4.text = aqiForecast.no2.aqi.toString()
                            txtDay5.text = aqiForecast.co.aqi.toString()
                            txtDay6.text = aqiForecast.so2.aqi.toString()

                            // The overall index drives the number, the condition text from
                            // AirQualityUtils and the gauge widget. The gauge is invalidated so
                            // that it redraws with the new aqi.
                            txtCurrentAQI.text = aqiForecast.overall.aqi.toString()
                            txtCondition.text = AirQualityUtils.getAirQualityCondition(
                                localView.context,
                                aqiForecast.overall.aqi
                            )
                            weatherAqi.aqi = aqiForecast.overall.aqi
                            weatherAqi.invalidate()

                            txtCurrentAQI.typeface = renderData.typeface
                            txtCondition.typeface = renderData.typeface

                            txtDay1.typeface = renderData.typeface
                            txtDay2.typeface = renderData.typeface
                            txtDay3.typeface = renderData.typeface
                            txtDay4.typeface = renderData.typeface
                            txtDay5.typeface = renderData.typeface
                            txtDay6.typeface = renderData.typeface

                            val primaryPollutant = localView.findViewById<TextView>(R.id.textPrimaryPollutant)
                            val textPrimaryPollutant = localView.findViewById<TextView>(R.id.textPrimaryPollutantVal)
                            primaryPollutant.typeface = renderData.typeface
                            textPrimaryPollutant.typeface = renderData.typeface

                            // Picks the label string resource for the primary pollutant type. A
                            // type outside 0 to 5 leaves the view's previous text unchanged.
                            when (aqiForecast.overall.pollutantType) {
                                0 -> textPrimaryPollutant.setText(2131952926)
                                1 -> textPrimaryPollutant.setText(2131952924)
                                2 -> textPrimaryPollutant.setText(2131952922)
                                3 -> textPrimaryPollutant.setText(2131952920)
                                4 -> textPrimaryPollutant.setText(2131952918)
                                5 -> textPrimaryPollutant.setText(2131952928)
                            }

                            // Chart errors, such as a malformed dateTime in parseTimestamp or an
                            // unassigned dateFormat, are logged. Because the colours and values
                            // are only applied after the loop, a failure leaves the chart as it
                            // was, while the text fields above are already filled.
                            try {
                                val aqiBarGraph = view?.findViewById<BarChartWidget>(R.id.aqiForecastChart001)
                                aqiBarGraph?.let { chart ->
                                    val valueColorList: MutableList<Int> = ArrayList()
                                    val values1List: MutableList<Float> = ArrayList()
                                    val values2List: MutableList<Float> = ArrayList()
                                    val chartLabelsList: MutableList<String> = ArrayList()
                                    val chartActiveList: MutableList<Boolean?> = ArrayList()
                                    // One bar is added per forecast entry, in list order, labelled
                                    // with the upper-case short weekday followed by dateFormat's
                                    // text.
                                    for (af in airQualityForecast) {
                                        val cal = parseTimestamp(af.dateTime)
                                        val dayOfWeek = WeatherUtilities.getShortWeekday(
                                            cal.get(Calendar.DAY_OF_WEEK), renderData.activity
                                        ).uppercase(Locale.getDefault())
                                        val dayOfMonth = dateFormat.format(cal.time)
                                        chartLabelsList.add("$dayOfWeek $dayOfMonth")

                                        // No bar is marked active.
                                        chartActiveList.add(false)
                                        val `val` = af.overall.aqi
                                        val `val2`: Float = `val`.toFloat()
                                        values1List.add(`val2`)
                                        // The same value goes into the first and third series, and
                                        // the second series is passed as an empty array.
                                        values2List.add(`val2`)
                                        // The colour follows the AQI band: 0–50, 51–100, 101–150,
                                        // 151–200, 201–300, and anything else, above 300 or
                                        // negative, takes the last colour. For example, an index
                                        // of 120 falls in 101..150 and gets the third colour.
                                        valueColorList.add(
                                            if (`val` in 0..50) {
                                                Color.argb(255, 9, 201, 71)
                                            } else if (`val` in 51..100) {
                                                Color.argb(255, 226, 213, 4)
                                            } else if (`val` in 101..150) {
                                                Color.argb(255, 255, 140, 4)
                                            } else if (`val` in 151..200) {
                                                Color.argb(255, 255, 0, 0)
                                            } else if (`val` in 201..300) {
                                                Color.argb(255, 143, 63, 151)
                                            } else {
                                                Color.argb(255, 157, 0, 44)
                                            }
                                        )
                                    }
                                    // The colour list is replaced rather than appended to, so
                                    // repeated emissions do not leave old entries in front of the
                                    // new bars.
                                    chart.valueColors.clear()
                                    chart.valueColors.addAll(valueColorList)
                                    chart.setHeaders(chartLabelsList.toTypedArray(), chartActiveList.toTypedArray())
                                    chart.setValues(values1List.toTypedArray(), emptyArray<Float>(), values2List.toTypedArray())
                                    BarChartWidget.setTitle(chart, "")
                                    // The bar scale is fixed at 500, whatever the values are.
                                    chart.setMaxValue(500f)
                                }
                            }
                            catch (e: Exception) {
                                LogHelper.logException(e)
                            }
                        }
                    }
                }
            }
        }
        else {
            // Without premium, only the header icon is shown, and the try button gets a listener
            // built with this card and 1.
            setHeaderIcon(2131361910)

            view?.findViewById<Button>(R.id.hurricaneTryLayout)
                ?.setOnClickListener(HurricaneTryLayoutClickListener(this, 1))
        }
    }

    companion object {
        /**
         * Reads fixed character offsets: year at 0–3, month at 5–6, day at 8–9, hour at 11–12 and
         * minute at 14–15. The text must therefore have at least 16 characters in a layout such as
         * YYYY-MM-DD HH:MM. Shorter text throws StringIndexOutOfBoundsException, and non-digits in
         * those fields throw NumberFormatException.
         */
        fun parseTimestamp(timeStamp: String): Calendar {
            // Starts from the current time in the default time zone, so the fields set below are
            // read in that zone.
            val cal = Calendar.getInstance()

            // year, month, day, hour and minute are read from fixed offsets

            val yearStr = timeStamp.substring(0, 4)
            val year = yearStr.toInt()
            cal.set(Calendar.YEAR, year)

            val monthStr = timeStamp.substring(5, 7)
            // The text month is 1-based and Calendar months are 0-based, so "03" becomes 2.
            val month = monthStr.toInt() - 1
            cal.set(Calendar.MONTH, month)

            val dayStr = timeStamp.substring(8, 10)
            val day = dayStr.toInt()
            cal.set(Calendar.DAY_OF_MONTH, day)

            val hoursStr = timeStamp.substring(11, 13)
            val hours = hoursStr.toInt()
            cal.set(Calendar.HOUR_OF_DAY, hours)

            val minutesStr = timeStamp.substring(14, 16)
            val minutes = minutesStr.toInt()
            cal.set(Calendar.MINUTE, minutes)

            // Seconds and milliseconds are cleared so that nothing below the minute is carried
            // over from the current time.
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)

            return cal
        }
    }
}
