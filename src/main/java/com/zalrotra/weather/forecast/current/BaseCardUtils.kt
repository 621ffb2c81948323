/*
 * Holds stateless helpers shared by the weather cards. createSourceLink turns the location's
 * weather provider code into an underlined link string. formatDayName and getDayName turn a yyMMdd
 * date into a short weekday name. buildTimeLabels turns hourly conditions into axis labels paired
 * with midnight flags. setHeaderIcon tints a header icon, and applyCardStyle gives a card its
 * fill, stroke, corner radius and margins. Each helper receives the view, activity or resources it
 * needs as arguments.
 */
package com.zalrotra.weather.forecast.current

import android.content.res.Resources
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.widgets.WeatherCardConstraintLayout
import com.zalrotra.widgets.WeatherCardLinearLayout
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object BaseCardUtils {

    @JvmStatic
    fun createSourceLink(
        prefs: Prefs,
        appSettings: AppSettings,
        resources: Resources?,
        location: MyManualLocation,
        rcHelper: RcHelper
    ): SpannableString? {
        // The provider code depends jointly on the location, remote config, app settings and
        // prefs.
        val weatherProvider = WeatherUtilities.getWeatherProvider(
            location,
            rcHelper,
            appSettings,
            prefs
        )
        return try {
            // Each known provider code picks its own link string, and any other code falls back to
            // the foreca link. A null resources object, or any other exception, makes the method
            // return null instead of throwing.
            val provider =
                when (weatherProvider) {
                    2 -> resources!!.getString(R.string.owm_link)
                    16 -> resources!!.getString(R.string.aemet_link)
                    6 -> resources!!.getString(R.string.yrno_link)
                    7 -> resources!!.getString(R.string.foreca_link)
                    11 -> resources!!.getString(R.string.wun_link)
                    12 -> resources!!.getString(R.string.nws_link)
                    else -> resources!!.getString(R.string.foreca_link)
                }
            val ss = SpannableString(provider)
            // The underline covers the whole text, from 0 to its length, with no span flags.
            ss.setSpan(
                UnderlineSpan(),
                0,
                ss.length,
                0
            ) // make it underlined
            ss
        } catch (ignored: Exception) {
            null
        }
    }

    @JvmStatic
    fun formatDayName(activity: AppCompatActivity?, date: String?): String {
        // Dates are parsed as two-digit year, month and day in the default locale and time zone.
        val format: DateFormat = SimpleDateFormat("yyMMdd")
        // A null activity yields an empty name, because the weekday lookup needs it.
        if (activity == null) {
            return ""
        }
        val cal = Calendar.getInstance()
        // A null or unparsable date leaves cal at the current time, so today's weekday is
        // returned.
        if (date != null) {
            try {
                val fDate = format.parse(date)
                cal.timeInMillis = fDate?.time ?: cal.timeInMillis
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // cal[DAY_OF_WEEK] is the Calendar day constant from 1 to 7, with Sunday as 1.
        return WeatherUtilities.getShortWeekday(
            cal[Calendar.DAY_OF_WEEK],
            activity
        )
    }

    /** Same as [formatDayName]. */
    @JvmStatic
    fun getDayName(activity: AppCompatActivity?, date: String?): String = formatDayName(activity, date)

    /** Tints the card header icon [iconViewId] inside [view] with [color]; no such icon, no change. */
    @JvmStatic
    fun setHeaderIcon(iconViewId: Int, color: Int, view: View) {
        view.findViewById<ImageView>(iconViewId)?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    @JvmStatic
    fun buildTimeLabels(
        activity: AppCompatActivity?,
        conditions: List<WeatherHourlyCondition>,
        use24HourFormat: Boolean
    ): Pair<Array<String>, Array<Boolean>> {
        // Both lists grow in step, so index i of the names matches index i of the flags and of
        // conditions. With a null activity, both arrays come back empty.
        var names = ArrayList<String>()
        val midnightFlags = ArrayList<Boolean>()
        if (activity != null) {
            for (c in conditions) {
                val h = c.localTime
                // Hour 0 marks a new day, so its label is the upper-cased weekday of that entry's
                // localDate rather than a time. Any other hour, such as 13, is formatted by
                // formatHour with the 24-hour flag.
                val isMidnight = h == 0
                val text = if (isMidnight) {
                    formatDayName(activity, c.localDate)
                        .uppercase(Locale.getDefault())
                } else {
                    FormatUtilities.formatHour(h, use24HourFormat, false)
                }
                names.add(text)
                midnightFlags.add(isMidnight)
            }
        }
        return names.toTypedArray<String>() to midnightFlags.toTypedArray<Boolean>()
    }

    @JvmStatic
    fun applyCardStyle(cardId: Int, color: Int, view: View) {
        // A cardId of 0 means there is no card, and nothing is changed.
        if (cardId != 0) {
            val card = view.findViewById<View>(cardId)
            val resources = view.resources
            // Only the two custom card layouts get the fill colour, stroke width, stroke colour
            // and small corner radius. Other views keep their look but still receive the margins
            // below.
            if (card is WeatherCardConstraintLayout) {
                card.fillColor = color
                card.invalidate()
                card.strokeWidth = resources.getDimension(R.dimen.material_card_stroke_width)
                card.invalidate()
                card.strokeColor = resources.getColor(R.color.cbabab1, null)
                card.invalidate()
                card.cornerRadius = resources.getDimension(R.dimen.material_card_corner_radius_small)
                card.invalidate()
            } else if (card is WeatherCardLinearLayout) {
                card.fillColor = color
                card.invalidate()
                card.strokeWidth = resources.getDimension(R.dimen.material_card_stroke_width)
                card.invalidate()
                card.strokeColor = resources.getColor(R.color.cbabab1, null)
                card.invalidate()
                card.cornerRadius = resources.getDimension(R.dimen.material_card_corner_radius_small)
                card.invalidate()
            }

            val verticalMargin = resources.getDimension(R.dimen.card_vertical_margin).toInt()
            val leftMargin = resources.getDimension(R.dimen.card_horizontal_margin_left).toInt()
            val rightMargin = resources.getDimension(R.dimen.card_horizontal_margin_right).toInt()

            // The card's layout params are replaced with new LinearLayout params: full width,
            // wrap-content height, left, top and right margins from dimensions, and no bottom
            // margin. A view that is not found is skipped.
            if (card != null) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(leftMargin, verticalMargin, rightMargin, 0)
                card.layoutParams = params
            }
        }
    }

}
