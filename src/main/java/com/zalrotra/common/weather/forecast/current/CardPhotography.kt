package com.zalrotra.common.weather.forecast.current

import android.view.View
import android.widget.TextView
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.BaseCard
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.applyPrimaryText
import com.zalrotra.weather.forecast.current.applySecondaryText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

/**
 * The photography card of the main screen: today's morning and evening golden hour (sun between
 * 4° below and 6° above the horizon) and blue hour (sun between 6° and 4° below it) at the
 * location. Solar noon is taken halfway between the weather data's sunrise and sunset, and the
 * times the sun passes those heights from the location's latitude and the sun's declination on
 * that day. A period the sun does not reach that day, as in polar summer or winter, shows "-".
 * Without prefs the shared app prefs are used.
 */
class CardPhotography(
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

    /** Time pattern of the card, for example "HH:mm" or "h:mm a"; the clock setting by default. */
    var timeFormat: String = if (rd.config.settings.use24HourFormat) "HH:mm" else "h:mm a"

    override fun render2() {
        val rd = renderData
        // A finishing activity gets no updates, since its views may already be leaving the screen.
        if (rd.activity.isFinishing) return
        // Without a view there is nothing to fill, so the card stays as it is.
        val cardView = view ?: return

        cardView.findViewById<TextView>(R.id.tv_card_title)?.applyPrimaryText(rd)

        val current = rd.weatherData?.currentCondition
        val sunrise = current?.sunrise
        val sunset = current?.sunset
        // Solar noon needs both times; if either is missing, all four rows show "-".
        val periods = if (sunrise != null && sunset != null) {
            Periods.of(sunrise, sunset, rd.location.latitude)
        } else {
            null
        }
        // Times are shown on the location's clock, which the sunrise Calendar carries. The device
        // zone is used only when there is no sunrise.
        val timeZone = sunrise?.timeZone ?: TimeZone.getDefault()

        show(cardView, R.id.tv_golden_hour_morning, periods?.goldenMorning, timeZone)
        show(cardView, R.id.tv_golden_hour_evening, periods?.goldenEvening, timeZone)
        show(cardView, R.id.tv_blue_hour_morning, periods?.blueMorning, timeZone)
        show(cardView, R.id.tv_blue_hour_evening, periods?.blueEvening, timeZone)
    }

    /** Writes [period] as "start - end" in [timeFormat] and the location's [timeZone], or "-". */
    private fun show(cardView: View, textId: Int, period: LongRange?, timeZone: TimeZone) {
        val text = cardView.findViewById<TextView>(textId) ?: return
        text.applySecondaryText(renderData)
        if (period == null) {
            text.text = "-"
            return
        }
        // An invalid pattern in timeFormat makes SimpleDateFormat throw IllegalArgumentException.
        // The row then falls back to 24-hour time instead of failing the render.
        val format = try {
            SimpleDateFormat(timeFormat, Locale.getDefault())
        } catch (e: IllegalArgumentException) {
            SimpleDateFormat("HH:mm", Locale.getDefault())
        }
        format.timeZone = timeZone
        // Both ends of a LongRange are inclusive, so first and last are the start and end times.
        text.text = format.format(Date(period.first)) + " - " + format.format(Date(period.last))
    }

    /** Today's golden and blue hours as ranges of epoch milliseconds; null where there is none. */
    private class Periods(
        val goldenMorning: LongRange?,
        val goldenEvening: LongRange?,
        val blueMorning: LongRange?,
        val blueEvening: LongRange?
    ) {
        companion object {
            /**
             * Sun heights in degrees above the horizon. Blue hour runs from BLUE_LOW to
             * GOLDEN_LOW, so it ends where golden hour begins.
             */
            private const val GOLDEN_LOW = -4.0
            private const val GOLDEN_HIGH = 6.0
            private const val BLUE_LOW = -6.0
            /**
             * A Double, so fractional hours convert to milliseconds without truncation: 6.5 h is
             * 23,400,000 ms.
             */
            private const val HOUR_MILLIS = 3_600_000.0

            fun of(sunrise: Calendar, sunset: Calendar, latitude: Double): Periods {
                // Sunrise 06:00 and sunset 18:30 give solar noon at 12:15.
                val noon = (sunrise.timeInMillis + sunset.timeInMillis) / 2
                // Day 172 gives a declination of about +23.4° and day 355 about -23.4°. The day of
                // year is taken in the sunrise calendar's zone.
                val dayOfYear = sunrise.get(Calendar.DAY_OF_YEAR)
                // declination of the sun, to within about a degree
                val declination = Math.toRadians(-23.44 * cos(2 * Math.PI / 365 * (dayOfYear + 10)))
                val lat = Math.toRadians(latitude)

                fun morning(low: Double, high: Double): LongRange? {
                    val lowHours = hoursFromNoon(low, lat, declination) ?: return null
                    // the sun does not even reach the lower height: no such period today
                    if (lowHours == 0.0) return null
                    // A high height of 0 hours means the sun never climbs that far, so the morning
                    // period ends at noon.
                    val highHours = hoursFromNoon(high, lat, declination) ?: return null
                    // The lower height lies further from noon, so it starts the period: noon
                    // 12:15, lowHours 6.5 and highHours 5.5 give 05:45..06:45.
                    return (noon - (lowHours * HOUR_MILLIS).toLong())..(noon - (highHours * HOUR_MILLIS).toLong())
                }

                fun evening(low: Double, high: Double): LongRange? {
                    val lowHours = hoursFromNoon(low, lat, declination) ?: return null
                    if (lowHours == 0.0) return null
                    val highHours = hoursFromNoon(high, lat, declination) ?: return null
                    // The mirror of the morning: it starts at the higher height and ends at the
                    // lower one.
                    return (noon + (highHours * HOUR_MILLIS).toLong())..(noon + (lowHours * HOUR_MILLIS).toLong())
                }

                return Periods(
                    goldenMorning = morning(GOLDEN_LOW, GOLDEN_HIGH),
                    goldenEvening = evening(GOLDEN_LOW, GOLDEN_HIGH),
                    blueMorning = morning(BLUE_LOW, GOLDEN_LOW),
                    blueEvening = evening(BLUE_LOW, GOLDEN_LOW)
                )
            }

            /**
             * Hours from solar noon at which the sun stands [elevation] degrees above the horizon:
             * 0 when it never climbs that high (the highest it gets is at noon), null when it never
             * sinks that low.
             */
            private fun hoursFromNoon(elevation: Double, lat: Double, declination: Double): Double? {
                val cosHourAngle = (sin(Math.toRadians(elevation)) - sin(lat) * sin(declination)) /
                    (cos(lat) * cos(declination))
                // The hour angle turns 15° per hour, so a cosine of 0 (90°) gives 6 hours from
                // noon.
                return when {
                    // A NaN latitude makes the result NaN, which counts as no period.
                    cosHourAngle.isNaN() -> null
                    cosHourAngle > 1.0 -> 0.0
                    cosHourAngle < -1.0 -> null
                    else -> Math.toDegrees(acos(cosHourAngle)) / 15.0
                }
            }
        }
    }
}
