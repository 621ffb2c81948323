/*
 * Fills the RemoteViews of a clock-and-weather widget in four sections (weather, time, date and
 * location), each written by its own method into the same row. Most options are read through the
 * WidgetSkin: each one is loaded from skin.prefs on first use and kept in a nullable skin field,
 * so later updates skip the preference read. The field names do not match the preference keys they
 * cache, so each comment below names the key. When skin.isThemeBuiltIn is set, text sizes come
 * from dimension resources picked by a size or layout code and are then shifted by the user's size
 * step. Otherwise the existing sizes stay. The methods only queue RemoteViews actions, which take
 * effect when row is applied to the widget.
 */
package com.zalrotra.transparentclockweather.widget

import android.content.Context
import android.os.Build
import android.support.v4.media.session.constants.zEEsFiXao
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import app.listeners.MediaCapabilitiesHelper
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.logger.LogHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.widgets.WidgetSkin
import java.util.Calendar
import java.util.Locale

object WidgetUpdaterUtils {

    /**
     * Fills the weather part for location endex. Current values such as temperature, condition,
     * icon and feels-like come from currentCondition, and the high and low come from
     * locations[endex].weatherData. The caller passes the view ids, so different layouts can share
     * this code.
     */
    fun updateWeatherViews(
        endex: Int,
        context: Context,
        p: Prefs, location: MyLocation?,
        appConfig: AppConfig,
        settings: AppSettings,
        currentCondition: WeatherCurrentConditionV2,
        row: RemoteViews,
        locations: Locations,
        size: Int,
        layout: Int,
        skin: WidgetSkin,
        tvTempMinMaxId: Int,
        tvTempId: Int,
        tvTempHighId: Int,
        tvTempLowId: Int,
        ivId: Int
    ) {
        // Any exception below ends the update where it happens: views already changed keep their
        // new state and the rest keep what the widget last showed. The error is passed to
        // Utilities.log and LogHelper.logException.
        try {
            // hide the widgets until it is known what to display
            row.apply {
                setViewVisibility(tvTempMinMaxId, View.GONE)
                setViewVisibility(tvTempId, View.GONE)
                setViewVisibility(tvTempHighId, View.GONE)
                setViewVisibility(tvTempLowId, View.GONE)
                setViewVisibility(R.id.tvCurrentCondition, View.GONE)
                setViewVisibility(ivId, View.GONE)
            }

            // no data - leave widgets and exit
            if (locations[endex].weatherData == null) {
                // The six views were set GONE before this check, so returning here leaves the
                // weather area empty rather than showing the previous update's values.
                return
            }
            // The forecast high and low further down are read from this object's
            // firstForecastCondition.
            val weatherData = locations[endex].weatherData

            // temp and current condition
            if (skin.showFeelsLike == null) {
                // Loaded once from the widget preference "displayTemperatureInfo" (default true)
                // and kept in skin.showFeelsLike. This flag shows or hides the main temperature
                // view tvTempId.
                skin.showFeelsLike = skin.prefs.getWidgetBoolean(skin.widgetId, "displayTemperatureInfo", true)
            }
            row.setViewVisibility(
                tvTempId, if (skin.showFeelsLike!!) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )

            if (skin.showUvIndex == null) {
                // Same caching pattern: "displayWeatherConditionInfo" (default true), kept in
                // skin.showUvIndex, decides whether the condition text is shown.
                skin.showUvIndex = skin.prefs.getWidgetBoolean(skin.widgetId, "displayWeatherConditionInfo", true)
            }
            row.setViewVisibility(
                R.id.tvCurrentCondition, if (skin.showUvIndex!!) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )

            // High and low are made visible here. They are hidden again only if reading the
            // forecast temperatures throws further down.
            row.setViewVisibility(
                tvTempHighId, View.VISIBLE
            )
            row.setViewVisibility(
                tvTempLowId, View.VISIBLE
            )

            if (skin.showHighLow == null) {
                // "display_hilo_panel" (default true), kept in skin.showHighLow, toggles
                // tvTempMinMaxId.
                skin.showHighLow = skin.prefs.getWidgetBoolean(skin.widgetId, "display_hilo_panel", true)
            }
            if (skin.showHighLow!!) {
                row.setViewVisibility(
                    tvTempMinMaxId, View.VISIBLE
                )
            } else {
                row.setViewVisibility(
                    tvTempMinMaxId, View.GONE
                )
            }

            // Day or night at this location picks the icon variant and the condition wording
            // passed to WeatherUtilities below.
            val isNight = MyLocation.isNightAt(endex, context)

            if (skin.showSunTimes == null) {
                // "display_weather_icon" (default true), kept in skin.showSunTimes, controls the
                // condition icon in ivId.
                skin.showSunTimes = skin.prefs.getWidgetBoolean(skin.widgetId, "display_weather_icon", true)
            }
            if (skin.showSunTimes!!) {
                row.setViewVisibility(ivId, View.VISIBLE)
                ClockGraphics.drawConditionIcon(
                    context,
                    appConfig,
                    settings,
                    p,
                    row,
                    currentCondition.conditionId,
                    ivId,
                    isNight
                )

                // The icon width is changed only on API 31 (Android 12) and later, and only for
                // layouts 425 and 434. Everywhere else the icon keeps the width its layout gives
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (layout == 425 || layout == 434) {
                        if (skin.spacingIncr == null) {
                            // The icon size step comes from "widget_icon_size_incr" (default 0)
                            // and is kept in skin.spacingIncr.
                            skin.spacingIncr = skin.prefs.getWidgetInt(skin.widgetId, 0, "widget_icon_size_incr")
                        }
                        val widgetIconSizeIncr = skin.spacingIncr!!
                        // icon width depends on the widget layout
                        val iconWidthDp: Float = if (layout == 41) {
                            context.resources.getDimension(R.dimen.layout_4x3_settings_icon_width_dp)
                        } else if (layout == 511
                            || layout == 52
                            || layout == 432
                            || layout == 433
                        ) {
                            context.resources.getDimension(R.dimen.layout_4x2_settings_icon_width_dp)
                        } else if (layout == 424) {
                            context.resources.getDimension(R.dimen.layout_3x3_settings_icon_width_dp)
                        } else if (layout == 422 || layout == 423 || layout == 421) {
                            context.resources.getDimension(R.dimen.layout_2x2_settings_icon_width_dp)
                        } else if (layout == 425) {
                            context.resources.getDimension(R.dimen.layout_3x4_settings_icon_width_dp)
                        } else {
                            context.resources.getDimension(R.dimen.layout_3x4_settings_icon_width_dp)
                        }
                        // Of the two layouts that get here, 425 takes its own branch and 434 falls
                        // to the else, so both start from the 3x4 icon width. Each step adds 5%.
                        // Example: a 100px width with step 2 gives 100 * (100 + 10) / 100 = 110px,
                        // and step -4 gives 80px.
                        val finalIconWidth = iconWidthDp * (1 * 100 + widgetIconSizeIncr * 5) / 100
                        MediaCapabilitiesHelper.setLayoutWidth(row, ivId, finalIconWidth)
                    }
                }
            }

            // apply size
            if (skin.isThemeBuiltIn) {
                var feelsLikeSize: Float
                var lblCurrentConditionSize: Float
                var tmpTempSize: Float
                var tmpHiloTempSize: Float
                // Size 1 uses the 1x1 dimensions. Every other size, 2 and 3 included, uses the 4x1
                // set, and the condition and feels-like texts share one size.
                if (size == 1) {
                    feelsLikeSize = context.resources.getDimension(R.dimen.widget_1x1_condition_size)
                    lblCurrentConditionSize = context.resources.getDimension(R.dimen.widget_1x1_condition_size)
                    tmpTempSize = context.resources.getDimension(R.dimen.widget_1x1_temp_size)
                    tmpHiloTempSize = context.resources.getDimension(R.dimen.widget_1x1_hilo_size)
                } else if (size == 2 || size == 3) {
                    feelsLikeSize = context.resources.getDimension(R.dimen.layout_4x1_settings_condition_size)
                    lblCurrentConditionSize = context.resources.getDimension(R.dimen.layout_4x1_settings_condition_size)
                    tmpTempSize = context.resources.getDimension(R.dimen.layout_4x1_settings_temp_size)
                    tmpHiloTempSize = context.resources.getDimension(R.dimen.layout_4x1_settings_hilo_size)
                } else {
                    feelsLikeSize = context.resources.getDimension(R.dimen.layout_4x1_settings_condition_size)
                    lblCurrentConditionSize = context.resources.getDimension(R.dimen.layout_4x1_settings_condition_size)
                    tmpTempSize = context.resources.getDimension(R.dimen.layout_4x1_settings_temp_size)
                    tmpHiloTempSize = context.resources.getDimension(R.dimen.layout_4x1_settings_hilo_size)
                }

                // The same GraphicsUtils.dpToPx offset is added to all four sizes, so they grow or
                // shrink together.
                val scale = GraphicsUtils.dpToPx(context, skin.textSizeIncr)
                feelsLikeSize += scale
                lblCurrentConditionSize += scale
                tmpTempSize += scale
                tmpHiloTempSize += scale
                // setTextSize works in pixels, matching getDimension. tvSensation gets the
                // feels-like size even if that part is hidden later on.
                row.setTextSize(
                    R.id.tvCurrentCondition,
                    lblCurrentConditionSize
                )
                row.setTextSize(
                    tvTempId,
                    tmpTempSize
                )
                row.setTextSize(
                    tvTempHighId,
                    tmpHiloTempSize
                )
                row.setTextSize(
                    tvTempLowId,
                    tmpHiloTempSize
                )
                row.setTextSize(
                    R.id.tvSensation,
                    feelsLikeSize
                )
            }

            // apply colors
            row.apply {
                // Colours are taken from the skin on each update and are set even on views hidden
                // above.
                setTextColor(
                    tvTempId,
                    skin.temperatureColor
                )
                setTextColor(
                    R.id.tvCurrentCondition,
                    skin.weatherConditionColor
                )
                setTextColor(
                    tvTempHighId,
                    skin.hiColor
                )
                setTextColor(
                    tvTempLowId,
                    skin.loColor
                )
            }

            // settings.isCelsius picks the unit for every number below. Each
            // toFahrenheitIntIfNeeded call returns an integer, converted to Fahrenheit only when
            // this flag is false.
            val tempIsCelsius = settings.isCelsius

            // apply text and text size
            row.apply {
                // The texts are emptied first, so an exception later in this block leaves blank
                // text in row instead of the previous update's text.
                setTextViewText(tvTempId, "")
                setTextViewText(R.id.tvCurrentCondition, "")
                setTextViewText(tvTempHighId, "")
                setTextViewText(tvTempLowId, "")

                setTextViewText(
                    R.id.tvCurrentCondition, WeatherUtilities.getCurrentConditionText(
                        context, currentCondition, isNight
                    )
                )

                // high/low temp
                var textHigh = 1000
                // These are sentinels. If the forecast read throws, both views are hidden and the
                // comparisons below leave 1000 and -1000 in place for any real temperature, so
                // these values are never visible.
                var textLow = -1000

                try {
                    textHigh = WeatherUtilities.toFahrenheitIntIfNeeded(
                        weatherData.firstForecastCondition.tempMaxCelsius, tempIsCelsius)
                    textLow = WeatherUtilities.toFahrenheitIntIfNeeded(
                        weatherData.firstForecastCondition.tempMinCelsius, tempIsCelsius)
                } catch (e: Exception) {
                    LogHelper.logException(e)
                    setViewVisibility(tvTempHighId, View.GONE)
                    setViewVisibility(tvTempLowId, View.GONE)
                }

                val tempC = WeatherUtilities.toFahrenheitIntIfNeeded(
                    currentCondition.tempCelsius, tempIsCelsius)
                // The current temperature widens the range, so the shown high and low always
                // bracket it. Example: a forecast of 10 to 20 with a current 23 shows high 23 and
                // low 10.
                if (tempC < textLow) {
                    textLow = tempC
                }
                if (tempC > textHigh) {
                    textHigh = tempC
                }
                setTextViewText(
                    tvTempHighId, WeatherUtilities.formatFloatNoDecimals(textHigh.toFloat()) + "°"
                )
                setTextViewText(
                    tvTempLowId, WeatherUtilities.formatFloatNoDecimals(textLow.toFloat()) + "°"
                )
                // The extra field "double_temperature" shows both units. Converting with true and
                // with false gives the values labelled °C and °F, and the user's unit comes first,
                // e.g. "20°C / 68°F" in Celsius mode.
                if (skin.extraFields.contains("double_temperature")) {
                    // temp
                    val temp1Str = WeatherUtilities.formatFloatNoDecimals(
                        WeatherUtilities.toFahrenheitIntIfNeeded(currentCondition.tempCelsius, true).toFloat()
                    ) + "°C"
                    val temp2Str = WeatherUtilities.formatFloatNoDecimals(
                        WeatherUtilities.toFahrenheitIntIfNeeded(currentCondition.tempCelsius, false).toFloat()
                    ) + "°F"
                    if (tempIsCelsius) {
                        setTextViewText(tvTempId, "$temp1Str / $temp2Str")
                    } else {
                        setTextViewText(tvTempId, "$temp2Str / $temp1Str")
                    }
                } else {
                    // The single-unit text reuses tempC, which is already in the user's unit.
                    setTextViewText(
                        tvTempId, WeatherUtilities.formatFloatNoDecimals(tempC.toFloat()) + "°"
                    )
                }
            }

            // display or hide feels like
            if (skin.ewDisplayWind == null) {
                // "ewDisplayFeelsLike" (default true), kept in skin.ewDisplayWind, shows or hides
                // the feels-like icon and text together.
                skin.ewDisplayWind = skin.prefs.getWidgetBoolean(skin.widgetId, "ewDisplayFeelsLike", true)
            }
            val displayFeelsLikeTemperature = skin.ewDisplayWind!!
            if (displayFeelsLikeTemperature) {
                row.setViewVisibility(R.id.ivTemperatureFeelsLike, View.VISIBLE)
                val widgetThemeColor = skin.widgetAppIconsColor

                row.setImageViewResource(
                    R.id.ivTemperatureFeelsLike,
                    com.zalrotra.transparentclockweather.R.drawable.temperature_celsius
                )
                row.setInt(
                    R.id.ivTemperatureFeelsLike,
                    "setColorFilter",
                    widgetThemeColor
                )

                // display left side icon, "Feels like text
                val widgetTextColor = skin.feelsLikeColor

                // RemoteViews applies actions in order, so this second setColorFilter on the same
                // icon replaces the widgetAppIconsColor filter set above. The icon ends up in
                // feelsLikeColor, the same colour as the feels-like text.
                row.setInt(
                    R.id.ivTemperatureFeelsLike,
                    "setColorFilter",
                    widgetTextColor
                )

                row.setViewVisibility(R.id.tvSensation, View.VISIBLE)
                // use real feels-like temperatures whenever possible
                if (TextUtils.isEmpty(currentCondition.feelsLikeCelsius)) {
                    // When the condition has no feels-like value, one is computed from the
                    // temperature and wind speed. It is written back into currentCondition, so the
                    // caller's object keeps it after this call.
                    currentCondition.feelsLikeCelsius = BaseWeatherUtilities.calculateFeelsLike(
                        currentCondition.tempCelsius, currentCondition.windSpeedKmph)
                }
                // feelsLikeCelsius is a string. A value that toFloat cannot parse throws
                // NumberFormatException, which ends the update through the outer catch after the
                // icon and tvSensation have already been made visible.
                val feelsLikeTemp = WeatherUtilities.toFahrenheitIntIfNeeded(
                    currentCondition.feelsLikeCelsius.toFloat(), tempIsCelsius)
                row.setTextColor(
                    R.id.tvSensation,
                    widgetTextColor
                )
                if (skin.extraFields.contains("double_temperature")) {
                    // temp
                    val temp1Str = WeatherUtilities.formatFloatNoDecimals(
                        feelsLikeTemp.toFloat()
                    ) + "°" + if (tempIsCelsius) "C" else "F"
                    // Converting with !tempIsCelsius and flipping the suffix gives the other unit,
                    // so the user's unit still comes first, e.g. "68°F / 20°C" in Fahrenheit mode.
                    val temp2Str = WeatherUtilities.formatFloatNoDecimals(
                        WeatherUtilities.toFahrenheitIntIfNeeded(currentCondition.feelsLikeCelsius.toFloat(),
                            !tempIsCelsius
                        ).toFloat()
                    ) + "°" + if (!tempIsCelsius) "C" else "F"
                    row.setTextViewText(
                        R.id.tvSensation, "$temp1Str / $temp2Str"
                    )
                } else {
                    row.setTextViewText(
                        R.id.tvSensation,
                        WeatherUtilities.formatFloatNoDecimals(feelsLikeTemp.toFloat()) + "°"
                    )
                }
            } else {
                row.setViewVisibility(R.id.ivTemperatureFeelsLike, View.GONE)
                row.setViewVisibility(R.id.tvSensation, View.GONE)
            }
        } catch (e: Exception) {
            Utilities.log(context, "[wu] wea, " + e.message)
            LogHelper.logException(e)
        }
    }

    /**
     * Sets up the clock. For built-in themes it puts clockLayout into layoutContainer and sizes
     * the texts. For every theme it then sets seconds visibility, am/pm padding and colours, the
     * hour and minute patterns, and the location's time zone.
     */
    fun updateTimeViews(
        settings: AppSettings,
        layoutContainer: Int,
        tvHour: Int,
        tvHour2: Int,
        tvMin: Int,
        tvAmPm: Int,
        tvSec: Int,
        tvSecHidden: Int,
        amPmPadding: Int,
        context: Context,
        p: Prefs,
        row: RemoteViews,
        locationTimezone: String,
        size: Int,
        skin: WidgetSkin,
        clockLayout: RemoteViews
    ) {
        // display a built-in layout
        if (skin.isThemeBuiltIn) {
            row.apply {
                // Clearing first keeps repeated updates from stacking more copies of clockLayout
                // in layoutContainer.
                removeAllViews(layoutContainer)
                addView(layoutContainer, clockLayout)
            }
            var hourTextSize: Float
            var amPmSize: Float
            var secondsSize: Float
            // text sizes depend on the widget layout
            when (size) {
                // This switches on layout codes such as 41 and 511, not on the 1/2/3 sizes the
                // other methods use, and the dimensions are given as numeric resource ids. 511
                // reads the same ids as 52, 432 and 433, and 425 reads the same ids as the else
                // branch.
                41 -> {
                    hourTextSize = context.resources.getDimension(2131167700)
                    amPmSize = context.resources.getDimension(2131167689)
                    secondsSize = context.resources.getDimension(2131167696)
                }

                511 -> {
                    hourTextSize = context.resources.getDimension(2131167730)
                    amPmSize = context.resources.getDimension(2131167704)
                    secondsSize = context.resources.getDimension(2131167729)
                }

                52, 432, 433 -> {
                    hourTextSize = context.resources.getDimension(2131167730)
                    amPmSize = context.resources.getDimension(2131167704)
                    secondsSize = context.resources.getDimension(2131167729)
                }

                424 -> {
                    hourTextSize = context.resources.getDimension(2131167713)
                    amPmSize = context.resources.getDimension(2131167706)
                    secondsSize = context.resources.getDimension(2131167711)
                }

                422, 423, 421 -> {
                    hourTextSize = context.resources.getDimension(2131167717)
                    amPmSize = context.resources.getDimension(2131167704)
                    secondsSize = context.resources.getDimension(2131167722)
                }

                425 -> {
                    hourTextSize = context.resources.getDimension(2131167727)
                    amPmSize = context.resources.getDimension(2131167704)
                    secondsSize = context.resources.getDimension(2131167722)
                }

                else -> {
                    hourTextSize = context.resources.getDimension(2131167727)
                    amPmSize = context.resources.getDimension(2131167704)
                    secondsSize = context.resources.getDimension(2131167722)
                }
            }

            // calculate the scale factor
            if (skin.widgetTextColorAlt == null) {
                // "font_size_incr" (default 0) is kept in skin.widgetTextColorAlt and used as a
                // count of size steps.
                skin.widgetTextColorAlt = skin.prefs.getWidgetInt(skin.widgetId, 0, "font_size_incr")
            }
            val factor = skin.widgetTextColorAlt!!
            // Each step adds 7% of the base size, truncated to whole pixels. Example: 45px with
            // factor 1 gives 45 + 3 (from 3.15) = 48px, and 100px with factor 2 gives 114px.
            // Factor 0 leaves sizes unchanged and negative factors shrink them.
            hourTextSize += (hourTextSize * 7 / 100 * factor).toInt()
            amPmSize += (amPmSize * 7 / 100 * factor).toInt()
            secondsSize += (secondsSize * 7 / 100 * factor).toInt()

            // Both hour views and the minutes share one size.
            row.setTextSize(tvHour, hourTextSize)
            row.setTextSize(tvHour2, hourTextSize)
            row.setTextSize(tvMin, hourTextSize)
            row.setTextSize(tvAmPm, amPmSize)
            row.setTextSize(tvSec, secondsSize)
        }

        if (skin.showHumidity == null) {
            // "displaySeconds" (default false) is kept in skin.showHumidity. From here on the code
            // runs for custom themes as well.
            skin.showHumidity = skin.prefs.getWidgetBoolean(skin.widgetId, "displaySeconds", false)
        }
        val showSeconds = skin.showHumidity!!
        row.apply {
            setViewVisibility(tvSec, if (showSeconds) View.VISIBLE else View.GONE)
            // this one looks similar to the above, except it is always on the end of
            // the widget to avoid jumping
            setViewVisibility(tvSecHidden, if (showSeconds) View.GONE else View.VISIBLE)

            // apply the padding from the shared preferences
            if (skin.dateSizeIncr == null) {
                // "ampm_padding" (default 0) is kept in skin.dateSizeIncr.
                skin.dateSizeIncr = skin.prefs.getWidgetInt(skin.widgetId, 0, "ampm_padding")
            }
            val amPmPadd = skin.dateSizeIncr!!
            // Zero leaves the existing padding untouched. Otherwise the left padding is amPmPadd
            // times GraphicsUtils.dpToPx(context, 3); top, right and bottom are 0.
            if (amPmPadd != 0) {
                setViewPadding(amPmPadding, 0, GraphicsUtils.dpToPx(context, 3) * amPmPadd, 0, 0)
            }

            // The preference "zeroPadHour" (default true) chooses two-digit hour patterns: "HH" or
            // "hh" shows 09, while "H" or "h" shows 9.
            val use24Hours = p.getBoolean("zeroPadHour", true)
            val timeColor = skin.timeColor
            if (skin.sunColor == null) {
                // "amPmColor" (default -1) is kept in skin.sunColor and colours only tvAmPm. The
                // digits use skin.timeColor.
                skin.sunColor = skin.prefs.getWidgetInt(skin.widgetId, -1, "amPmColor")
            }
            val amPmColor = skin.sunColor!!

            setTextColor(tvHour, timeColor)
            setTextColor(tvMin, timeColor)
            setTextColor(tvSec, timeColor)
            setTextColor(tvHour2, timeColor)
            setTextColor(tvAmPm, amPmColor)

            // setFormat12Hour and setFormat24Hour get the same pattern, so the clock shows the
            // app's 12/24-hour choice whatever the system setting is.
            if (settings.use24HourFormat) {
                setCharSequence(
                    tvHour, "setFormat12Hour", if (use24Hours) "HH" else "H"
                )
                setCharSequence(
                    tvHour,"setFormat24Hour",
                    if (use24Hours) "HH" else "H"
                )
                // take care of the a/p text if sec is visible
                setViewVisibility(tvAmPm, if (showSeconds) View.INVISIBLE else View.GONE)
            } else {
                setCharSequence(
                    tvHour, "setFormat12Hour",
                    if (use24Hours) "hh" else "h"
                )
                setCharSequence(
                    tvHour, "setFormat24Hour",
                    if (use24Hours) "hh" else "h"
                )
                // In 12-hour mode tvAmPm always shows pattern "a", the locale's AM/PM marker.
                setViewVisibility(tvAmPm, View.VISIBLE)
                setCharSequence(
                    tvAmPm,
                    "setFormat12Hour",
                    "a"
                )
                setCharSequence(
                    tvAmPm,
                    "setFormat24Hour",
                    "a"
                )
            }
            setCharSequence(tvMin, "setFormat24Hour", "mm")
            setCharSequence(tvMin, "setFormat12Hour", "mm")
            // The hour, minute and am/pm views take the location's time zone, so the clock shows
            // that location's local time.
            setString(tvHour, "setTimeZone", locationTimezone)
            setString(tvMin, "setTimeZone", locationTimezone)
            setString(tvAmPm, "setTimeZone", locationTimezone)
        }
    }

    /**
     * Shows the date line. llDate is hidden for four layout codes or when the date option is off.
     * Otherwise this sets the size, colour, pattern and time zone of tvDate, the optional
     * calendar-row colours and the week number.
     */
    fun updateDateViews(
        llDate: Int, tvDate: Int, tvWeekNumber: Int, context: Context, p: Prefs,
        row: RemoteViews, locationTimezone: String, size: Int,
        layoutCode: Int,
        skin: WidgetSkin
    ) {
        // these layouts don't display the date
        when (layoutCode) {
            // Layout codes are matched as numeric resource ids. INVISIBLE keeps the date's space
            // in the layout, unlike GONE.
            2131559031,
            2131559032,
            2131559033,
            2131559034 -> {
                row.setViewVisibility(llDate, View.INVISIBLE)
                return
            }
        }

        // date
        if (skin.showDayOfWeek == null) {
            // "displayDateInfo" (default true) is kept in skin.showDayOfWeek.
            skin.showDayOfWeek = skin.prefs.getWidgetBoolean(skin.widgetId, "displayDateInfo", true)
        }
        val displayDate = skin.showDayOfWeek!!
        if (!displayDate) {
            row.setViewVisibility(llDate, View.INVISIBLE)
            return
        }

        row.setViewVisibility(llDate, View.VISIBLE)
        val dateColor = skin.dateColor
        // skin.dateFormat is a date pattern, used below for both clock formats of tvDate.
        val dateTimeFormat = skin.dateFormat

        // apply size
        if (skin.isThemeBuiltIn) {
            // Size 1 uses the 1x1 date size and every other size uses the 4x1 one. The skin's dp
            // step is then added, and tvWeekNumber gets the same size as tvDate.
            var dateSize = when (size) {
                1 -> context.resources.getDimension(R.dimen.widget_1x1_date_size)
                2, 3 -> context.resources.getDimension(R.dimen.layout_4x1_settings_date_size)
                else -> context.resources.getDimension(R.dimen.layout_4x1_settings_date_size)
            }
            dateSize += GraphicsUtils.dpToPx(context, skin.textSizeIncr)
            row.setTextSize(tvDate, dateSize)
            row.setTextSize(tvWeekNumber, dateSize)
        }

        row.setViewVisibility(tvDate, View.VISIBLE)
        row.setTextColor(tvDate, dateColor)
        row.setCharSequence(tvDate, "setFormat12Hour", dateTimeFormat)
        row.setCharSequence(tvDate, "setFormat24Hour", dateTimeFormat)
        row.setString(tvDate, "setTimeZone", locationTimezone)

        // The extra field "show_calendar_day_forecast" colours the three calendar-row views and
        // gives the current-date view a pattern of short month name plus four-digit year.
        if (skin.extraFields.contains("show_calendar_day_forecast")) {
            row.setTextColor(R.id.day_row_calendar, dateColor)
            row.setTextColor(R.id.day_row_day_of_week, dateColor)
            row.setTextColor(R.id.day_row_current_date, dateColor)
            row.setCharSequence(R.id.day_row_current_date, "setFormat12Hour", "MMM yyyy")
            row.setCharSequence(R.id.day_row_current_date, "setFormat24Hour", "MMM yyyy")
        }

        if (skin.showAlarm == null) {
            // "displayWeekNumber" (default false) is kept in skin.showAlarm. The extra field
            // "uppercase_day_forecast" also turns the week number on.
            skin.showAlarm = skin.prefs.getWidgetBoolean(skin.widgetId, "displayWeekNumber", false)
        }
        val displayWeekNumber = skin.showAlarm!!
        if (displayWeekNumber || skin.extraFields.contains("uppercase_day_forecast")) {
            // display week number
            val calendar: Calendar
            if (p.getBoolean("isoWeekNumber", false)) {
                // A French-locale Calendar starts weeks on Monday and needs four days in the first
                // week, which is the ISO 8601 rule, so WEEK_OF_YEAR gives ISO week numbers.
                val locale = Locale.forLanguageTag("FR")
                calendar = Calendar.getInstance(locale)
            } else {
                // Otherwise the weather language sets the week rules. A code like "pt_BR" becomes
                // "pt-BR" because forLanguageTag reads BCP 47 tags, and an empty value falls back
                // to the device locale.
                val weatherLanguage = p.getString("weatherLanguage", "")
                val locale = if (weatherLanguage == "") {
                    Locale.getDefault()
                } else {
                    Locale.forLanguageTag(weatherLanguage.replace("_", "-"))
                }
                calendar = Calendar.getInstance(locale)
            }
            row.setViewVisibility(tvWeekNumber, View.VISIBLE)
            row.setTextColor(tvWeekNumber, skin.weekNumberColor)
            // The week is taken for the current moment in the device's default time zone, not
            // locationTimezone, and is shown in parentheses, such as "(7)".
            row.setTextViewText(tvWeekNumber, "(" + calendar.get(Calendar.WEEK_OF_YEAR) + ")")
        } else {
            row.setViewVisibility(tvWeekNumber, View.GONE)
        }
    }

    /**
     * Shows the location name and possibly the current-location icon. With the extended-name
     * option the name comes from Locations.getInstance(context); without it, the name comes from
     * the locations argument.
     */
    fun updateLocationViews(
        settings: AppSettings,
        locationIndex: Int,
        llLocation: Int,
        ivLocation: Int,
        tvLocation: Int,
        context: Context,
        row: RemoteViews,
        locations: Locations,
        size: Int,
        skin: WidgetSkin
    ) {
        // initialize to invisible
        row.setViewVisibility(ivLocation, View.GONE)

        // determine if we need to display it
        if (skin.showWeatherIcon == null) {
            // "displayLocationInfo" (default true) is kept in skin.showWeatherIcon. When it is
            // false the whole llLocation group is hidden and nothing else is set.
            skin.showWeatherIcon = skin.prefs.getWidgetBoolean(skin.widgetId, "displayLocationInfo", true)
        }
        val displayLocInfo = skin.showWeatherIcon!!
        if (!displayLocInfo) {
            row.setViewVisibility(llLocation, View.GONE)
            return
        }

        // apply size
        if (skin.isThemeBuiltIn) {
            // Same size rule as the date: the 1x1 dimension for size 1, the 4x2 location dimension
            // otherwise, plus the skin's dp step.
            var textSize = when (size) {
                1 -> context.resources.getDimension(R.dimen.widget_1x1_location_size)
                2, 3 -> context.resources.getDimension(R.dimen.layout_4x2_settings_location_size)
                else -> context.resources.getDimension(R.dimen.layout_4x2_settings_location_size)
            }
            textSize += GraphicsUtils.dpToPx(context, skin.textSizeIncr)
            row.setTextSize(tvLocation, textSize)
        }

        row.setViewVisibility(llLocation, View.VISIBLE)
        if (skin.showDate == null) {
            // "displayExtendedLocationName" (default false) is kept in skin.showDate.
            skin.showDate = skin.prefs.getWidgetBoolean(skin.widgetId, "displayExtendedLocationName", false)
        }
        val displayLocationName = skin.showDate!!
        val locationText = if (displayLocationName) {
            val locationData = Locations.getInstance(context)
            if (skin.showBackground == null) {
                // The abbreviation flag comes from the key zEEsFiXao.AKXhX (default false) and is
                // kept in skin.showBackground.
                skin.showBackground = skin.prefs.getWidgetBoolean(skin.widgetId, zEEsFiXao.AKXhX, false)
            }
            val abbreviateLocationName = skin.showBackground!!
            if (abbreviateLocationName) {
                // An empty abbreviation falls back to the full name, so a blank abbreviation is
                // never shown in its place.
                locationData[locationIndex].abbrevLocationName.ifEmpty {
                    locationData[locationIndex].fullLocationName
                }
            } else {
                locationData[locationIndex].fullLocationName
            }
        } else {
            // Without the extended option, the plain locationName from the passed locations is
            // shown.
            locations[locationIndex].locationName
        }

        val locationColor = skin.locationColor
        row.setViewVisibility(tvLocation, View.VISIBLE)
        row.setTextColor(tvLocation, locationColor)
        row.setTextViewText(tvLocation, locationText)

        // This checks skin.locationIndex. The icon was set GONE at the start, so it stays hidden
        // unless this index is 0 and settings.useMyLocation is set, in which case it takes the
        // location text colour.
        if (skin.locationIndex == 0) {
            // only set the current location icon for location index 0
            if (settings.useMyLocation) {
                row.setInt(
                    ivLocation,
                    "setColorFilter",
                    locationColor
                )
                row.setViewVisibility(ivLocation, View.VISIBLE)
            }
        }
    }

}
