/*
 * Fills the five wind slots of a daily-forecast widget layout through RemoteViews.
 * updateWindDailyForecast picks a start index in the forecast list from the current weekday and a
 * condition-dependent offset. It then calls updateWindDayView once per slot with consecutive
 * forecast entries. Each slot gets an arrow bitmap rotated by the wind direction through
 * rotateDrawableToBitmap, a wind speed in the unit read from prefs, and either a precipitation
 * percentage or a formatted amount depending on the weather service. The object keeps no state;
 * everything is written into the caller's RemoteViews.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.zalrotra.common.location.Locations
import com.zalrotra.common.parseFloatSafe
import com.zalrotra.common.roundTo
import com.zalrotra.precipitation.PrecipitationUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.hasPrecipitationProbability
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.widgets.WidgetSkin

import java.util.Calendar

object WidgetWindDailyForecastUpdater {

    /**
     * Writes one forecast day into the three views of a slot. The whole body sits in one try
     * block, so a failure at any step only prints the error and leaves that slot's remaining views
     * as they were; the caller still goes on to the next slot.
     */
    fun updateWindDayView(
        context: Context, appSettings: AppSettings, prefs: Prefs,
        views: RemoteViews, dayData: WeatherForecastConditionV2,
        windIconViewId: Int,
        windSpeedViewId: Int,
        precipViewId: Int,
        wSkin: WidgetSkin,
        weatherServiceId: Int
    ) {

        try {
            // The direction string is parsed with parseFloatSafe and used as degrees of rotation
            // for the arrow, which RemoteViews applies through setImageBitmap.
            val source1 = ContextCompat.getDrawable(context, R.drawable.wind_arrow_violet)!!
            var windDirection = dayData.windDir
            views.setBitmap(
                windIconViewId, "setImageBitmap",
                rotateDrawableToBitmap(source1, parseFloatSafe(windDirection))
            )

            if (wSkin.isThemeBuiltIn) {
                // The base dimension in pixels plus the skin's increment converted from dp,
                // truncated to whole pixels: for example 36.0 px + 5.5 px gives 41.0. Only
                // built-in themes get this size; for other skins the layout's own size is kept.
                val textSize = (context.resources.getDimension(R.dimen.dailySpinnerTextSize) +
                        GraphicsUtils.dpToPx(context, wSkin.textSizeIncr)).toInt().toFloat()
                views.setTextViewTextSize(windSpeedViewId, TypedValue.COMPLEX_UNIT_PX, textSize)
                views.setTextViewTextSize(precipViewId, TypedValue.COMPLEX_UNIT_PX, textSize)
            }

            views.setViewVisibility(windSpeedViewId, View.VISIBLE)
            views.setTextColor(windSpeedViewId, wSkin.windSpeedColor)

            // Wind Speed
            val windUnit = WeatherUnitUtilities.toWindSpeedUnit(
                ApplicationUtilities.getWindSpeedUnitSetting(prefs)
            )
            // Unlike the hourly slots, the km/h value is passed unrounded, and formatting is left
            // to formatWindSpeed with the unit read from prefs on each call.
            views.setTextViewText(
                windSpeedViewId, WeatherUtilities.formatWindSpeed(
                    parseFloatSafe(dayData.windSpeedKmph),
                    windUnit
                )
            )

            // precipitation
            views.setViewVisibility(precipViewId, View.VISIBLE)
            // Services with a probability get a whole-number percentage: "37.6" rounds to 38 and
            // shows "38%".
            if (WeatherUtilities.hasPrecipitationProbability(weatherServiceId)) {
                val precipProb = roundTo(parseFloatSafe(dayData.precipitationProb), 0)
                views.setTextViewText(
                    precipViewId,
                    "${precipProb.toInt()}%"
                )
            } else {
                // Otherwise the amount is rounded to two decimals and passed as a string, together
                // with the day's max minus min temperature rounded to a whole number; for example
                // 24.3 and 15.1 give 9.2, which becomes 9.
                val precipMM = roundTo(parseFloatSafe(dayData.precipitationMm), 2)
                val tempDiff = dayData.tempMaxCelsius - dayData.tempMinCelsius
                val precipType =
                    PrecipitationUtils.hasPrecipitationAmount(weatherServiceId, appSettings.precipitationMode)
                views.setTextViewText(
                    precipViewId,
                    WeatherUtilities.formatPrecipitationAmount(
                        context, precipType, weatherServiceId,
                        precipMM.toString(), dayData.conditionId,
                        roundTo(tempDiff, 0), appSettings.precipitationUnit,
                        false
                    )
                )
            }
            views.setTextColor(precipViewId, wSkin.chanceOfRainColor)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills slots day1 to day5 with the entries at startIndex + offset through startIndex + offset
     * + 4 for the location chosen by the skin. It returns without touching the views when that
     * location has no weather data.
     */
    fun updateWindDailyForecast(
        context: Context, appSettings: AppSettings,
        weatherServiceId: Int, prefs: Prefs, views: RemoteViews,
        condition: Int, wSkin: WidgetSkin
    ) {
        val wd = Locations.getInstance(context).get(wSkin.locationIndex)
            .weatherData ?: return

        // The offset is 0 for the five listed condition values and 1 for any other value, so with
        // offset 1 the first slot shows the entry after the start index.
        var NEXT_DAY_OFFSET = 1
        if (condition == 422 ||
            condition == 423 ||
            condition == 432 ||
            condition == 434 ||
            condition == 433) NEXT_DAY_OFFSET = 0

        var startIndex = 0
        // If the lookup below yields null, the !! throws and the outer catch leaves startIndex at
        // 0.
        try {
            // check if today is in the list
            val weatherData = WidgetConstants.getLocationWeatherData(wSkin.locationIndex, context.applicationContext)!!
            val calendar = Calendar.getInstance()
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and entries are compared with
            // it through isEarlierDay.
            val today = calendar[Calendar.DAY_OF_WEEK]
            val sevenDays = weatherData.forecastConditions
            var i = 0
            try {
                // skip the days before today
                while (i < sevenDays.size && WidgetDailyForecastUpdater.isEarlierDay(sevenDays[i].dayofWeekInt, today)) {
                    i++
                }
                // Pulls the start back so that five days remain after the offset, e.g. with 7 days,
                // offset 0 and i = 4, only 3 remain, so the start becomes 7 - 5 = 2.
                startIndex = if (sevenDays.size - i < 5 + NEXT_DAY_OFFSET) {
                    sevenDays.size - 5 - NEXT_DAY_OFFSET
                } else {
                    i
                }
                // With fewer than 5 + offset entries the pulled-back start is negative, e.g. 4
                // entries with offset 1 give 4 - 6 = -2, so it is clamped to 0.
                if (startIndex < 0) startIndex = 0
            } catch (e: Exception) {
                // If the scan throws part-way, the start falls back to the number of entries
                // skipped so far.
                startIndex = i
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These reads run outside any try block, so an exception from getForecastCondition ends
        // the update at that slot and reaches the caller.
        val dayData1 = wd.getForecastCondition(startIndex + NEXT_DAY_OFFSET)
        updateWindDayView(
            context, appSettings, prefs, views, dayData1,
            R.id.wind_icon_day1, R.id.wind_text_day1,
            R.id.wind_text_day1_precip, wSkin, weatherServiceId
        )

        val dayData2 = wd.getForecastCondition(startIndex + NEXT_DAY_OFFSET + 1)
        updateWindDayView(
            context, appSettings, prefs, views, dayData2,
            R.id.wind_icon_day2, R.id.wind_text_day2,
            R.id.wind_text_day2_precip, wSkin, weatherServiceId
        )

        val dayData3 = wd.getForecastCondition(startIndex + NEXT_DAY_OFFSET + 2)
        updateWindDayView(
            context, appSettings, prefs, views, dayData3,
            R.id.wind_icon_day3, R.id.wind_text_day3,
            R.id.wind_text_day3_precip, wSkin, weatherServiceId
        )

        val dayData4 = wd.getForecastCondition(startIndex + NEXT_DAY_OFFSET + 3)
        updateWindDayView(
            context, appSettings, prefs, views, dayData4,
            R.id.wind_icon_day4, R.id.wind_text_day4,
            R.id.wind_text_day4_precip, wSkin, weatherServiceId
        )

        val dayData5 = wd.getForecastCondition(startIndex + NEXT_DAY_OFFSET + 4)
        updateWindDayView(
            context, appSettings, prefs, views, dayData5,
            R.id.wind_icon_day5, R.id.wind_text_day5,
            R.id.wind_text_day5_precip, wSkin, weatherServiceId
        )
    }

    /**
     * Returns a new bitmap of the drawable's intrinsic size showing it turned by angle degrees
     * about its centre. The output keeps the same size, so any part that rotates past the edges is
     * cut off.
     */
    fun rotateDrawableToBitmap(source: Drawable, angle: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(
            source.intrinsicWidth, source.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // setBounds changes the drawable that was passed in, so the caller's drawable stays sized
        // to this bitmap afterwards.
        source.setBounds(0, 0, canvas.width, canvas.height)
        source.draw(canvas) // draw the drawable on canvas

        // Initialize a new matrix
        val matrix = Matrix()

        // Prepare the matrix to rotate the bitmap
        matrix.postTranslate((-bitmap.width / 2).toFloat(), (-bitmap.height / 2).toFloat())
        // Translating, rotating and translating back turns the image about its centre instead of
        // its top-left corner: for a 48x48 arrow the centre (24, 24) is moved to the origin,
        // rotated and moved back. Integer division keeps both shifts equal for odd sizes; 49 gives
        // -24 and 24.
        matrix.postRotate(angle)
        matrix.postTranslate((bitmap.width / 2).toFloat(), (bitmap.height / 2).toFloat())

        // Finally, rotate the bitmap
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap.width, bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val rotatedBitmapCanvas = Canvas(rotatedBitmap)
        // A null Paint draws with default settings, so the rotated bitmap is not filtered.
        rotatedBitmapCanvas.drawBitmap(bitmap, matrix, null)
        return rotatedBitmap
    }
}
