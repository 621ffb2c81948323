/*
 * Fills five UV-and-humidity slots of a widget's RemoteViews from a location's daily forecast.
 * updateDailyForecast picks a starting forecast entry: it skips entries for days just before
 * today, clamps the start so enough entries remain, and adds one for widget types that begin with
 * tomorrow. It then hands five consecutive entries to updateDailyForecastItem. That method tints a
 * bullet drawable with the UV color, sizes the text for built-in themes, and writes the UV number
 * and the humidity percentage. Each item swallows its own exception, so one bad entry leaves the
 * other slots intact.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.zalrotra.common.orDefault
import com.zalrotra.common.parseNumber
import com.zalrotra.common.location.Locations
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.widgets.WidgetSkin

import java.util.Calendar

internal object WidgetUvDailyForecastUpdater {

    /**
     * Writes one forecast entry into one slot: imageId receives the tinted bullet bitmap, tvUvId
     * the UV number and tvHumidityId the humidity text. Callers pass uv_N as imageId and uvIcon_N
     * as tvUvId.
     */
    fun updateDailyForecastItem(context: Context, views: RemoteViews,
                                        forecastCondition: WeatherForecastConditionV2,
                                        imageId: Int, tvUvId: Int, tvHumidityId: Int,
                                        theme: WidgetSkin) {
        try {
            // The UV string is parsed with parseNumber, with orDefault(0) as the fallback, and
            // converted to Int before it picks the color and is shown.
            val uvIndex = parseNumber(forecastCondition.uvIndex).orDefault(0).toInt()
            val uvColor = getUvColor(uvIndex, context)

            // use a bullet
            val bulletDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_bullet)!!

            bulletDrawable.setTint(uvColor)

            // RemoteViews calls setImageBitmap on the target view when the widget is drawn, so
            // imageId must name a view that has that method.
            views.setBitmap(imageId, "setImageBitmap", bulletDrawable.toBitmap())

            // set text size

            if (theme.isThemeBuiltIn) {
                // The theme's scaled increment is added to the base sub-text size, then truncated
                // to whole pixels. For example, 2.0 plus 12.6 gives 14.6, which is applied as 14
                // px.
                val textSize =
                    (GraphicsUtils.getScaledTextSize(context, theme.textSizeIncr) +
                            context.resources.getDimension(R.dimen.widget_sub_text_size))

                views.setTextViewTextSize(
                    tvUvId, TypedValue.COMPLEX_UNIT_PX,
                    textSize.toInt().toFloat()
                )
                views.setTextViewTextSize(
                    tvHumidityId, TypedValue.COMPLEX_UNIT_PX,
                    textSize.toInt().toFloat()
                )
            }

            // set text
            views.setViewVisibility(tvUvId, View.VISIBLE)
            views.setTextColor(tvUvId, theme.uvIndexColor)
            views.setTextViewText(tvUvId, uvIndex.toString())

            // set text
            views.setViewVisibility(tvUvId, View.VISIBLE)
            views.setTextColor(tvUvId, theme.uvIndexColor)

            views.setViewVisibility(tvHumidityId, View.VISIBLE)
            val humidity = parseNumber(forecastCondition.humidity).orDefault(0).toInt()
            // Shown as a whole number followed by a percent sign, for example "57%".
            views.setTextViewText(tvHumidityId, "$humidity%")
            views.setTextColor(tvHumidityId, theme.humidityColor)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun updateDailyForecast(context: Context, widgetId: Int, prefs: Prefs,
                            views: RemoteViews, widgetType: Int, theme: WidgetSkin) {
        val locations = Locations.getInstance(context)
        // The location comes from the theme's locationIndex. Without weather data the method
        // returns and no slot is changed.
        val installedLocation = locations.get(theme.locationIndex)
        val weatherData = installedLocation.weatherData ?: return

        // decide if we need to start with today or the next day
        var firstDayIndex = 0
        var dayOfTheWeek = 0

        // Widget types 422, 423, 432, 433 and 434 start at the chosen day itself; every other type
        // starts one entry later.
        val showTommorrow =
            !(widgetType == 422
                    || widgetType == 423
                    || widgetType == 432
                    || widgetType == 434
                    || widgetType == 433)

        try {
            // The day search reads forecast entries from WidgetConstants, while the slots below
            // read from the installed location's weatherData. If this lookup returns null, the !!
            // throws and the catch below leaves dayOfTheWeek at 0.
            val v = WidgetConstants.getLocationWeatherData(theme.locationIndex, context.applicationContext)!!
            val weatherData = v.forecastConditions

            // first, get the current day of the week
            val day: Int =
                Calendar.getInstance()[Calendar.DAY_OF_WEEK]

            dayOfTheWeek = 0
            // Skips entries whose weekday lies one to three days before today's
            // Calendar.DAY_OF_WEEK (Sunday is 1), counting across the week's wrap.
            while (dayOfTheWeek < weatherData.size && WidgetDailyForecastUpdater.isEarlierDay(weatherData[dayOfTheWeek].dayofWeekInt, day)
            ) {
                dayOfTheWeek++
            }

            // keep at least five days to display after the one-day offset
            val needed = if (showTommorrow) 6 else 5
            // Moves the start back so that enough entries remain. For example, with 7 entries, a
            // start of 3 and needed 6, 7 - 3 = 4 is less than 6, so the start becomes 7 - 6 = 1
            // and the slots read entries 2 to 6. With fewer entries than needed, the start becomes
            // 0.
            if (weatherData.size - dayOfTheWeek < needed) {
                if (weatherData.size - needed < 0) {
                    dayOfTheWeek = 0
                } else  {
                    dayOfTheWeek = weatherData.size - needed
                }
            }
        } catch (e: java.lang.Exception) {
            // After a failure the code still goes on to fill the slots, using whatever start index
            // had been reached.
            e.printStackTrace()
        }

        // The clamp above already leaves room for this offset.
        if (showTommorrow) {
            firstDayIndex++
        }

        // The five slots read consecutive entries from dayOfTheWeek + firstDayIndex onward, in
        // slot order 1 to 5.
        val dly1 = weatherData.getForecastCondition(dayOfTheWeek + firstDayIndex)
        updateDailyForecastItem(context, views, dly1, R.id.uv_1, R.id.uvIcon_1,
            R.id.humidity_1, theme
        )

        val dly2 = weatherData.getForecastCondition(dayOfTheWeek + firstDayIndex + 1)
        updateDailyForecastItem(context, views, dly2, R.id.uv_2, R.id.uvIcon_2,
            R.id.humidity_2, theme
        )

        val dly3 = weatherData.getForecastCondition(dayOfTheWeek + firstDayIndex + 2)
        updateDailyForecastItem(context, views, dly3, R.id.uv_3, R.id.uvIcon_3,
            R.id.humidity_3, theme
        )

        val dly4 = weatherData.getForecastCondition(dayOfTheWeek + firstDayIndex + 3)
        updateDailyForecastItem(context, views, dly4, R.id.uv_4, R.id.uvIcon_4,
            R.id.humidity_4, theme
        )

        val dly5 = weatherData.getForecastCondition(dayOfTheWeek + firstDayIndex + 4)
        updateDailyForecastItem(context, views, dly5, R.id.uv_5, R.id.uvIcon_5,
            R.id.humidity_5, theme
        )
    }
}
