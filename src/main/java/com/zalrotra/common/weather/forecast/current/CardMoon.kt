package com.zalrotra.common.weather.forecast.current

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.moon.domain.MoonData
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.applyPrimaryText
import com.zalrotra.weather.forecast.current.applySecondaryText
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The moon card of the main screen: today's moonrise and moonset at the location, the phase with
 * its picture, illumination and age, and the dates of the next full and new moon, from the view
 * model's moon data. The page's moon orbit reads [moonPhase] and [getLocalTime]. Without prefs
 * the shared app prefs are used.
 */
class CardMoon(
    rd: RenderData,
    view: View?,
    prefs: Prefs?,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(
    rd,
    view,
    prefs ?: Prefs.getInstance(rd.activity),
    rcHelper,
    gaHelper,
    iabUtils,
    appConfig
) {

    /** Phase of the moon data shown last: 0 new moon, 2 first quarter, 4 full moon, 6 last quarter. */
    var moonPhase = 0
        private set

    private var observing = false

    /** Now at the location [locationIndex], which places the moon on its orbit. */
    fun getLocalTime(locationIndex: Int): Calendar = getLocalCalendar(locationIndex)

    override fun render2() {
        val rd = renderData
        if (rd.activity.isFinishing) return
        val cardView = view ?: return

        cardView.findViewById<TextView>(R.id.tv_card_title)?.applyPrimaryText(rd)

        // One observer per card: later renders keep it, and it ends with the page's view.
        if (!observing) {
            observing = true
            rd.viewModel.moonData.observe(rd.owner) { moonData ->
                if (!renderData.activity.isFinishing) {
                    show(cardView, moonData)
                }
            }
        }
    }

    private fun show(cardView: View, moon: MoonData) {
        val rd = renderData
        val activity = rd.activity
        val settings = rd.config.settings
        moonPhase = moon.moonPhase

        val timeZone = TimezoneUtilities.getTimeZone(rd.location.timezone)
        val timeFormat = formatOrDefault(settings.timeFormat, DateFormat.getTimeInstance(DateFormat.SHORT), timeZone)
        val dateFormat = formatOrDefault(settings.dateFormat, DateFormat.getDateInstance(DateFormat.SHORT), timeZone)

        // 0 marks a moonrise or moonset that does not happen today
        cardView.findViewById<TextView>(R.id.tvMoonrise)?.let {
            it.applyPrimaryText(rd)
            it.text = if (moon.moonrise > 0) timeFormat.format(Date(moon.moonrise)) else "-"
        }
        cardView.findViewById<TextView>(R.id.tvMoonset)?.let {
            it.applyPrimaryText(rd)
            it.text = if (moon.moonset > 0) timeFormat.format(Date(moon.moonset)) else "-"
        }

        cardView.findViewById<TextView>(R.id.tvPhase)?.let {
            it.applyPrimaryText(rd)
            it.text = MoonPhaseUtilities.getMoonPhaseName(activity, moon.moonPhase)
        }
        cardView.findViewById<ImageView>(R.id.ivMoonImage)?.let {
            it.setImageResource(
                MoonPhaseUtilities.getMoonPhaseIcon(R.drawable.moon_phase_1, moon.moonPhase, rd.location.latitude)
            )
            it.visibility = View.VISIBLE
        }

        val decimal = DecimalFormat("0.0")
        cardView.findViewById<TextView>(R.id.tvIllumination)?.let {
            it.applySecondaryText(rd)
            it.text = decimal.format(moon.illumination) + "%"
        }
        cardView.findViewById<TextView>(R.id.tvAge)?.let {
            it.applySecondaryText(rd)
            it.text = activity.getString(R.string.moon_age, decimal.format(moon.age))
        }

        cardView.findViewById<TextView>(R.id.tvNextFullMoon)?.let {
            it.applySecondaryText(rd)
            it.text = dateFormat.format(moon.nextFullMoonDate)
        }
        cardView.findViewById<TextView>(R.id.tvNextNewMoon)?.let {
            it.applySecondaryText(rd)
            it.text = dateFormat.format(moon.nextNewMoonDate)
        }
    }

    private companion object {
        /** [pattern] from the settings, or [fallback] when it is not a valid pattern; in [timeZone]. */
        fun formatOrDefault(pattern: String, fallback: DateFormat, timeZone: TimeZone): DateFormat {
            val format = try {
                SimpleDateFormat(pattern)
            } catch (e: IllegalArgumentException) {
                fallback
            }
            format.timeZone = timeZone
            return format
        }
    }
}
