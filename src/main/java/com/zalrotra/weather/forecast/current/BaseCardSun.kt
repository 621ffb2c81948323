/*
 * Fills the sun card. It first colours the title and value views from data.theme. Then, if weather
 * data exists, it writes today's sunrise and sunset, a solar noon halfway between them, and the
 * day length. The lower slot shows tomorrow's sunrise when data.showNextDay is set, otherwise the
 * UV index for the current local hour when the weather source provides one, and otherwise nothing.
 * Every time on the card uses HH:mm or h:mm a, chosen by the 24-hour setting.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.DateFormatUtilities
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

open class BaseCardSun(
    data: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig,
) : BaseCard(data, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    final override fun render() {
        val activity = data.activity
        if (activity.isFinishing) return
        val view = view ?: return
        showCard(R.id.tile_sun)

        // set values
        val tvTitle = view.findViewById<TextView>(R.id.weatherCardSunTitle)
        tvTitle.typeface = data.typeface
        val theme = data.theme
        tvTitle.setTextColor(theme.titleColor)
        val tvSunrise = view.findViewById<TextView>(R.id.tvSunrise)
        val tvSunset = view.findViewById<TextView>(R.id.tvSunset)
        val tvDayLength = view.findViewById<TextView>(R.id.tvDayLength)
        val tvSolarNoon = view.findViewById<TextView>(R.id.tvSolarNoon)
        val tvUvIndex = view.findViewById<TextView>(R.id.tvUvIndex)
        val tvUvLabel = view.findViewById<TextView>(R.id.tvUvLabel)
        val tvTomorrow = view.findViewById<TextView>(R.id.tvTomorrow)

        tvSunrise.setTextColor(theme.valueColor)
        tvSunset.setTextColor(theme.valueColor)
        tvTomorrow.setTextColor(theme.valueColor)
        tvDayLength.setTextColor(theme.detailColor)
        tvSolarNoon.setTextColor(theme.detailColor)
        tvUvIndex.setTextColor(theme.highlightColor)
        tvUvLabel.setTextColor(theme.highlightColor)

        // Without weather data, the card stays visible with only its colours set and no values
        // written.
        data.weatherData ?: return
        val viewModel = data.viewModel
        val timeFormat = if (viewModel.settings.use24HourFormat) "HH:mm" else "h:mm a"

        // sunrise
        run {
            var tv = DateFormatUtilities.formatTime(
                data.weatherData!!.currentCondition.sunrise,
                timeFormat
            )
            // A formatted time longer than 8 characters keeps its first 8 and gets a trailing
            // period, so the field never exceeds 9 characters.
            if (tv.length > 8) {
                tv = tv.substring(0, 8) + "."
            }
            tvSunrise.text = tv
        }

        // sunset
        run {
            var tv = DateFormatUtilities.formatTime(
                data.weatherData!!.currentCondition.sunset,
                timeFormat
            )
            if (tv.length > 8) {
                tv = tv.substring(0, 8) + "."
            }
            tvSunset.text = tv
        }

        // noon and day length
        val sunrise = data.weatherData!!.currentCondition.sunrise
        val sunset = data.weatherData!!.currentCondition.sunset
        // Solar noon is sunrise plus half the gap between sunrise and sunset. For 06:00 and 18:00
        // the gap is 43,200,000 ms and half of it is 21,600,000 ms, giving 12:00. abs keeps the
        // offset positive if sunset comes before sunrise. Any exception yields null, and the label
        // then shows a dash.
        val noon = try {
            val cal = Calendar.getInstance()
            cal.timeInMillis = sunrise.timeInMillis
            cal.add(
                Calendar.MILLISECOND,
                abs(sunset.timeInMillis - sunrise.timeInMillis).toInt() / 2
            )
            cal.time
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val solarNoon = if (noon != null) {
            SimpleDateFormat(timeFormat).format(noon.time)
        } else {
            "-"
        }

        try {
            // The formatted noon is inserted into the solarNoon string resource; if that throws,
            // the previous text stays.
            tvSolarNoon.text = activity.getString(R.string.solarNoon, solarNoon)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Day length is computed from the same sunrise and sunset that the noon uses.
        tvDayLength.text =
            DateFormatUtilities.getDayLength(activity, sunrise, sunset)
        tvDayLength.visibility = View.VISIBLE
        tvSolarNoon.visibility = View.VISIBLE
        // Next-day mode hides the UV pair and shows the tomorrow title and value. The value is
        // tomorrow's sunrise from forecast index 1; if that lookup throws, the text is left
        // unchanged.
        if (data.showNextDay) {
            // next day enabled
            tvUvIndex.visibility = View.GONE
            tvUvLabel.visibility = View.GONE
            tvTomorrow.visibility = View.VISIBLE
            view.findViewById<View>(R.id.tomorrowTitle).visibility = View.VISIBLE
            try {
                tvTomorrow.text =
                    DateFormatUtilities.formatTime(
                        data.weatherData!!.getForecastCondition(
                            1
                        ).sunrise, timeFormat
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (WeatherUtilities.providesUvIndex(data.weatherSource)) {
            // show the UV index of the current hour
            var uvIndex = "0"
            val locationId = data.locationIndex
            // Location 0 with my-location enabled reads the hour in the device time zone; any
            // other location uses the time zone stored with it. The H pattern gives 0 to 23, and
            // an unparsable result falls back to 0.
            val localHour = if (locationId == 0 && viewModel.settings.useMyLocation) {
                val localDateTime = DateFormatUtilities.formatDate(
                    Calendar.getInstance().time,
                    TimeZone.getDefault(),
                    "H"
                )
                try {
                    localDateTime.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0
                }
            } else {
                val localDateTime = DateFormatUtilities.formatDateInTimeZone(
                    Calendar.getInstance().time,
                    Locations.getInstance(data.activity)[locationId].timezone,
                    "H"
                )
                try {
                    localDateTime.toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    0
                }
            }
            // Scans today's hourly conditions for the first whose localTime equals that hour. At
            // 14, for example, the entry with localTime 14 supplies the value; with no match the
            // text stays 0.
            for (hc in data.weatherData!!.getDetailedCondition(0).hourlyConditions) {
                if (hc.localTime == localHour) {
                    uvIndex = hc.uvIndex
                    break
                }
            }
            tvUvIndex.text = uvIndex
        } else {
            // For sources without UV data, the UV views are hidden and the tomorrow view keeps its
            // layout visibility.
            tvUvIndex.visibility = View.GONE
            tvUvLabel.visibility = View.GONE
        }

    }

}
