/*
 * Fills the same five UV-and-humidity slots with hourly data, and defines two top-level helpers
 * that both updaters use: Drawable.toBitmap renders a drawable into a bitmap, and getUvColor maps
 * a UV index to a color. updateHourlyForecast walks today's hours from the current hour index,
 * then tomorrow's from hour 0. One counter, c, spans both days, so the five slots fill in order
 * across midnight. The bullet tint, text sizing and text writes follow the daily updater step by
 * step.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.zalrotra.common.orDefault
import com.zalrotra.common.parseNumber
import com.zalrotra.common.location.Locations
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.WidgetSkin

internal object WidgetUvHourlyForecastUpdater {

    fun updateHourlyForecast(context: Context, settings: AppSettings,
                             prefs: Prefs, views: RemoteViews, theme: WidgetSkin) {
        // Without weather data for the theme's location, the method returns and leaves every slot
        // as it was.
        val weatherData = Locations.getInstance(context)
                .get(theme.locationIndex)
                .weatherData ?: return
        // Slot counter shared by both days: it stops at 5 and picks which slot the next hour
        // fills.
        var c = 0

        // Only today (0) and tomorrow (1) are read. If a day has no detailed entry, the loop ends
        // there.
        for (day in 0..1) {
            // don't attempt to show data when missing
            if (weatherData.detailedConditions.size <= day) {
                break
            }

            val dayForecast = weatherData.getDetailedCondition(day)
            // Today starts from the current hour index, while tomorrow starts from hour index 0.
            val startTime = if (day > 0) 0 else WeatherUtilities.getHourlyIndex(context,
                    settings.hourlyIndexSetting,
                    WidgetConstants.getLocationWeatherData(theme.locationIndex, context),
                    theme.locationIndex)
            // Three-hour steps are used only when the theme asks for them and more than 12 hours
            // remain. For example, start 6 with 24 hours gives hours 6, 9, 12, 15 and 18. Start 14
            // gives 14 + 12 = 26, which is not below 24, so the step is 1 and the hours are 14 to
            // 18.
            val increment = if (theme.isDisplayThreeHourForecast
                    && (startTime + 12) < dayForecast.hourlyConditions.size) 3 else 1
            for (i in startTime until dayForecast.hourlyConditions.size step increment) {
                // This break leaves only the inner loop. For day 1 the loop is entered again with
                // c still 5 and exits at once.
                if (c == 5) {
                    break
                }

                val hd = weatherData.getDetailedCondition(day).getHourlyCondition(i)

                // Slot c maps to the Nth views with N = c + 1, so c = 0 fills uv_1, uvIcon_1 and
                // humidity_1.
                val imageId: Int = when (c) {
                    1 -> R.id.uv_2
                    2 -> R.id.uv_3
                    3 -> R.id.uv_4
                    4 -> R.id.uv_5
                    else -> R.id.uv_1
                }

                val tvUvId: Int = when (c) {
                    1 -> R.id.uvIcon_2
                    2 -> R.id.uvIcon_3
                    3 -> R.id.uvIcon_4
                    4 -> R.id.uvIcon_5
                    else -> R.id.uvIcon_1
                }

                val tvHumidityId: Int = when (c) {
                    1 -> R.id.humidity_2
                    2 -> R.id.humidity_3
                    3 -> R.id.humidity_4
                    4 -> R.id.humidity_5
                    else -> R.id.humidity_1
                }
                // A failure inside one slot is printed, and c still advances afterwards, so that
                // slot is skipped rather than reused by the next hour.
                try {

                    val uvIndex = parseNumber(hd.uvIndex).orDefault(0).toInt()
                    val uvColor = getUvColor(uvIndex, context)

                    // use a bullet
                    val bulletDrawable =
                        ContextCompat.getDrawable(context, R.drawable.ic_bullet)!!

                    bulletDrawable.setTint(uvColor)

                    views.setBitmap(imageId, "setImageBitmap", bulletDrawable.toBitmap())

                    // set text size
                    if (theme.isThemeBuiltIn) {
                        val textSize = GraphicsUtils.getScaledTextSize(context,
                                theme.textSizeIncr) +
                                context.resources.getDimension(R.dimen.widget_sub_text_size)

                        views.setTextViewTextSize(tvUvId, TypedValue.COMPLEX_UNIT_PX,
                                textSize.toInt().toFloat())
                        views.setTextViewTextSize(tvHumidityId, TypedValue.COMPLEX_UNIT_PX,
                                textSize.toInt().toFloat())
                    }

                    // set text
                    views.setTextViewText(tvUvId, "${uvIndex}")
                    views.setViewVisibility(tvUvId, View.VISIBLE)
                    views.setTextColor(tvUvId, theme.uvIndexColor)

                    // set text
                    views.setViewVisibility(tvHumidityId, View.VISIBLE)
                    val humidity = parseNumber(hd.humidity).orDefault(0).toInt()

                    views.setTextViewText(tvHumidityId, "$humidity%")
                    views.setTextColor(tvHumidityId, theme.humidityColor)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                c++
            }
        }
    }

}

/**
 * Draws the drawable at its intrinsic size into a new bitmap
 */
fun Drawable.toBitmap(): Bitmap {
    // The bitmap takes the drawable's intrinsic size. A drawable that reports -1 for either side,
    // such as one with no intrinsic size, makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(
        intrinsicWidth, intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // The bounds must match the canvas; otherwise the drawable draws into its current bounds and
    // may leave the bitmap partly or wholly empty.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * Returns the color for the given UV index; values above 8 (or negative) share the last color
 */
fun getUvColor(uvIndex: Int, context: Context): Int {
    val color: Int = when (uvIndex) {
        0 -> GraphicsUtils.getColor(2131101313, context)
        1 -> GraphicsUtils.getColor(2131101314, context)
        2 -> GraphicsUtils.getColor(2131101315, context)
        3 -> GraphicsUtils.getColor(2131101316, context)
        4 -> GraphicsUtils.getColor(2131101317, context)
        5 -> GraphicsUtils.getColor(2131101318, context)
        6 -> GraphicsUtils.getColor(2131101319, context)
        7 -> GraphicsUtils.getColor(2131101320, context)
        8 -> GraphicsUtils.getColor(2131101321, context)
        else -> GraphicsUtils.getColor(2131101322, context)
    }
    return color
}
