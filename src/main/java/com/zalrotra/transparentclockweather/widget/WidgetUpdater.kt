package com.zalrotra.transparentclockweather.widget

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import com.zalrotra.AppConfig
import com.zalrotra.airquality.model.DailyAirQualityForecast
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.logger.LogHelper
import com.zalrotra.platform.OnDemandModulesManager
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.receivers.WidgetBroadcastReceiver
import com.zalrotra.transparentclockweather.utilities.WidgetSettings
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.FileUtils
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.MiUiUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.calendar.CalendarEventInfo
import com.zalrotra.utilities.calendar.CalendarEventUtilities
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.widgets.WidgetSkin
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinUtilities
import com.zalrotra.transparentclockweather.widget.WidgetCalendarService
import com.zalrotra.domain.base.dataOrNull
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class WidgetUpdater @Inject constructor() {

    /**
     * Remote-config helper, injected but read by no method of this class.
     */
    @Inject lateinit var rcHelper: RcHelper
    /**
     * Supplies the air-quality feature flag, the platform and is passed to the forecast and
     * weather helper objects.
     */
    @Inject lateinit var appConfig: AppConfig
    /**
     * Global app settings read on every render: Celsius or Fahrenheit, 24-hour format, weather
     * data option and units.
     */
    @Inject lateinit var appSettings: AppSettings
    /**
     * Its followMyLocation flag decides whether location 0 uses the device time zone or the
     * location's own zone in getTimezoneId and updateClockText.
     */
    @Inject lateinit var myLocation: MyLocation
    /**
     * App-wide preferences, used for unit choices, zeroPadHour, forecast type per widget and event
     * formats; per-widget flags are read through skin.prefs instead.
     */
    @Inject lateinit var prefs: Prefs
    /**
     * Resolves the on-disk path of the "pro_widgets" module, from which updateBackground loads
     * theme images.
     */
    @Inject lateinit var modulesInstaller: OnDemandModulesManager
    /**
     * Passed unchanged to the daily wind and UV forecast updaters and into the widgetSize argument
     * of updateExtraFields; this class only reads it, so it stays 0 unless something outside
     * writes it.
     */
    var updateCurrentWeather: Int = 0

    /**
     * Created lazily with temperature 0, so the getter never returns null (which the !! in
     * updateSystemInfo relies on) and the battery row shows 0 degrees until a battery broadcast
     * supplies a reading. Being on the singleton, the last reading is kept across widgets and
     * renders.
     */
    var batteryInfo: BatteryInfo? = null
        get() {
            if (field == null) {
                field = BatteryInfo().also {
                    it.temperature = 0
                }
            }
            return field
        }

    /**
     * Scratch slot chosen by setIconIds; each extra field calls setIconIds and then writes to
     * these ids immediately, so nothing may call setIconIds between the choice and the writes.
     */
    var iconViewId: Int = 0
    /**
     * Text view of the slot chosen by setIconIds; read only right after that call, like
     * iconViewId.
     */
    var textViewId: Int = 0
    /**
     * Calendar id of the last event shown by updateNextEvent, or -1 when that event had a blank
     * title or none has been shown yet; sent as the "event_id" extra of the event tap intents.
     */
    var nextEventId: Long = -1

    val widgetLayoutIds = listOf(41, 424, 425, 434, 21, 422, 423)

    // layouts that never show the last update time
    val layoutIds = listOf(
        R.layout.widget_clock_only_3,
        R.layout.widget_clock_only_4,
        R.layout.widget_clock_only_1,
        R.layout.widget_clock_only_2
    )

    /**
     * Fills the extra-fields strip (forecasts_row1) with up to ten icon and text pairs in a fixed
     * order: feels-like, wind, humidity, pressure, chance of rain, dew point, UV index, air
     * quality, then sunrise and sunset. Each enabled item takes the next free slot through
     * setIconIds(displayedItems), so turned-off items leave no gaps; the eight single items plus
     * the two slots of sunrise and sunset need exactly the ten slots dayIcon1 to dayIcon10.
     * Returns untouched when the location has no weather data, and any exception is logged,
     * leaving the items already written in place.
     */
    fun updateExtraFields(
        context: Context,
        weather: WeatherCurrentConditionV2,
        widgetSize: Int,
        dailyForecasts: List<DailyAirQualityForecast>?,
        views: RemoteViews,
        layoutId: Int,
        layoutId3Days: Int,
        skin: WidgetSkin
    ) {
        try {
            val locations = Locations.getInstance(context)
            // Checked before the strip is made visible, so a location without weather data leaves
            // the strip in whatever state the layout or an earlier render gave it.
            if (locations[skin.locationIndex].weatherData == null) {
                return
            }

            views.setViewVisibility(R.id.forecasts_row1, View.VISIBLE)

            // Every slot and the moon icon are hidden first, so only the items enabled below
            // become visible and the slots after the last used one stay GONE.
            views.setViewVisibility(R.id.moonPhaseIcon, View.GONE)
            views.setViewVisibility(R.id.dayIcon1, View.GONE)
            views.setViewVisibility(R.id.dayIconString1, View.GONE)
            views.setViewVisibility(R.id.dayIcon2, View.GONE)
            views.setViewVisibility(R.id.dayIconString2, View.GONE)
            views.setViewVisibility(R.id.dayIcon3, View.GONE)
            views.setViewVisibility(R.id.dayIconString3, View.GONE)
            views.setViewVisibility(R.id.dayIcon4, View.GONE)
            views.setViewVisibility(R.id.dayIconString4, View.GONE)
            views.setViewVisibility(R.id.dayIcon5, View.GONE)
            views.setViewVisibility(R.id.dayIconString5, View.GONE)
            views.setViewVisibility(R.id.dayIcon6, View.GONE)
            views.setViewVisibility(R.id.dayIconString6, View.GONE)
            views.setViewVisibility(R.id.dayIcon7, View.GONE)
            views.setViewVisibility(R.id.dayIconString7, View.GONE)
            views.setViewVisibility(R.id.dayIcon8, View.GONE)
            views.setViewVisibility(R.id.dayIconString8, View.GONE)
            views.setViewVisibility(R.id.dayIcon9, View.GONE)
            views.setViewVisibility(R.id.dayIconString9, View.GONE)
            views.setViewVisibility(R.id.dayIcon10, View.GONE)
            views.setViewVisibility(R.id.dayIconString10, View.GONE)

            // Cache pattern used throughout: a nullable field on the skin holds the setting after
            // its first read from skin.prefs, later renders with this skin reuse it, and a setting
            // changed after that read is not seen by this skin object.
            val displayMoonPhase = skin.ewDisplayMoonPhase ?: skin.prefs.getWidgetBoolean(skin.widgetId, "ewDisplayMoonPhase", true).also { skin.ewDisplayMoonPhase = it }
            if (displayMoonPhase) {
                views.setViewVisibility(R.id.moonPhaseIcon, View.VISIBLE)
                // Picks the moon drawable from the base resource moon0, the layoutId3Days argument
                // and the location's latitude; only shown when the moon phase setting (default
                // true) is on.
                val moonPhaseIcon = MoonPhaseUtilities.getMoonPhaseIcon(
                    R.drawable.moon0,
                    layoutId3Days,
                    locations[skin.locationIndex].latitude
                )
                views.setImageViewResource(R.id.moonPhaseIcon, moonPhaseIcon)
            }

            val city = locations[skin.locationIndex].weatherData
            val useCelsius = appSettings.useCelsius
            // Left offset for every text view in the strip: the theme dimension plus the extra
            // displacement for the user's text size increase; applied only for built-in themes and
            // only where setViewMargin can act.
            val hDisplacement = context.resources
                .getDimension(R.dimen.ew_text_left_displacement) + GraphicsUtils.getTextSizeDisplacement(
                context,
                skin.textSizeIncr
            )

            // Number of slots used so far and thus the index of the next free slot; items
            // increment it after taking their slot.
            var displayedItems = 0

            // feels like
            val displayFeelsLike = skin.ewDisplayFeelsLike ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "ewDisplayFeelsLike",
                true
            ).also { skin.ewDisplayFeelsLike = it }
            // Feels-like is always the first possible item, which is why it can take slot 0
            // directly instead of reading displayedItems.
            if (displayFeelsLike) {
                displayedItems++
                setIconIds(0)
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_humu)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setTextColor(textViewId, skin.feelsLikeColor)
                views.setTextViewText(
                    textViewId,
                    WeatherUtilities.formatTemperature(weather.feelsLikeCelsius.toFloat(), useCelsius, true)
                )
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }

            }
            // wind
            val ewDisplayAlarm = skin.ewDisplayAlarm ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "ewDisplayWind",
                false
            ).also { skin.ewDisplayAlarm = it }
            // The wind setting, stored under "ewDisplayWind", is cached in skin.ewDisplayAlarm and
            // the direction-icon setting "ewDisplayWindDirIcon" in skin.ewDisplayMoon; both
            // default to false.
            if (ewDisplayAlarm) {
                setIconIds(displayedItems)
                displayedItems++
                val displayWindDirIcon = skin.ewDisplayMoon ?: skin.prefs.getWidgetBoolean(
                    skin.widgetId,
                    "ewDisplayWindDirIcon",
                    false
                ).also { skin.ewDisplayMoon = it }
                // Stays empty when formatting throws, so the slot then shows a blank text while
                // keeping its position.
                var windSpeed = ""

                try {
                    // The raw speed gets " kmph" appended as input, the target unit comes from the
                    // user's wind speed preference, and the last argument is true only when no
                    // direction icon is shown next to the text.
                    windSpeed = WeatherUtilities.formatWindCondition(context,
                        weather.windSpeedKmph + " kmph",
                        WeatherUnitUtilities.getWindSpeedUnit(ApplicationUtilities.getWindSpeedUnitPref(prefs)),
                        !displayWindDirIcon
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setTextColor(textViewId, skin.windSpeedColor)
                views.setTextViewText(textViewId, windSpeed)
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }

                // Without the direction setting the icon view of this slot stays GONE and only the
                // speed text appears.
                if (displayWindDirIcon) {
                    views.setViewVisibility(iconViewId, View.VISIBLE)
                    try {
                        // The speed is parsed as a Double and truncated: "0.4" gives 0 and the
                        // calm icon direction0, "12.5" gives 12 and the icon for weather.windDir,
                        // and a non-numeric value such as "n/a" throws NumberFormatException,
                        // handled below with the calm icon too.
                        if (weather.windSpeedKmph.toDouble().toInt() == 0) {
                            views.setImageViewResource(iconViewId, R.drawable.direction0)
                            views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                        } else {
                            views.setImageViewResource(
                                iconViewId,
                                WidgetSettings.getWindDirectionIcon(weather.windDir)
                            )
                            views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                        }
                    } catch (e: NumberFormatException) {
                        views.setImageViewResource(iconViewId, R.drawable.direction0)
                        views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                    }
                }
            }

            val displayHumidity = skin.ewDisplayHumidity ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "ewDisplayHumidity",
                true
            ).also { skin.ewDisplayHumidity = it }
            // Humidity is shown as the raw value with a percent sign appended, so "65" becomes
            // "65%".
            if (displayHumidity) {
                setIconIds(displayedItems)
                displayedItems++
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_humidity)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setTextColor(textViewId, skin.humidityColor)
                views.setTextViewText(textViewId, weather.humidity + "%")
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }
            }
            // pressure
            val displayPresssure = skin.ewDisplayVisibility ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "ewDisplayPressure",
                true
            ).also { skin.ewDisplayVisibility = it }
            // Needs both the pressure setting (default true, cached in skin.ewDisplayVisibility)
            // and a widget size for which WeatherUtilities.providesPressure is true; otherwise no
            // slot is taken.
            if (displayPresssure && WeatherUtilities.providesPressure(widgetSize)) {
                setIconIds(displayedItems)
                displayedItems++
                views.setViewVisibility(iconViewId, View.VISIBLE)
                // The icon shows the trend (rising, steady or falling) from getPressureTrendIcon
                // rather than a fixed pressure symbol.
                val pressureTrendIcon = getPressureTrendIcon(skin.locationIndex, context)
                views.setImageViewResource(iconViewId, pressureTrendIcon)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)

                val baroUnit = WeatherUnitUtilities.getPressureUnit(ApplicationUtilities.getPressureUnitPref(prefs))
                val pressureViz: String =
                    if (widgetSize == 12) {
                        WeatherUtilities.formatPressureWithUnit(
                            context,
                            weather.pressureMb,
                            baroUnit,
                            true
                        )
                    } else {
                        if (ApplicationUtilities.useCityLevelPressure(widgetSize, prefs, baroUnit)) {
                            WeatherUtilities.formatPressureWithUnit(
                                context,
                                weather.pressureCityLevelMb,
                                baroUnit,
                                true
                            )
                        } else {
                            WeatherUtilities.formatPressureWithUnit(
                                context,
                                weather.pressureMb,
                                baroUnit,
                                true
                            )
                        }
                    }

                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setTextColor(textViewId, skin.baroPressureColor)
                views.setTextViewText(textViewId, pressureViz)

                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }
            }

            // Chance of rain has no cached-setting step here; the skin exposes it directly as
            // isEwDisplayChanceOfRain.
            if (skin.isEwDisplayChanceOfRain) {
                setIconIds(displayedItems)
                displayedItems++
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_rain)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                val precipitationInfo: String
                // When the size provides a precipitation chance, the text is an integer percent
                // such as "40%"; otherwise it is the precipitation amount converted to the user's
                // unit and rounded, with no unit, so 2.6 shows as "3".
                if (WeatherUtilities.providesPrecipitationChance(widgetSize)) {
                    val weatherDataOption = appSettings.weatherDataOption
                    precipitationInfo =
                        (WeatherUtilities.getPrecipitationProbability(context, weatherDataOption, city, skin.locationIndex)
                                ).toString() + "%"
                } else {
                    val rawMm =
                        WeatherUtilities.parsePrecipitation(weather.precipitationMM, WeatherUnitUtilities.getPrecipitationUnit(appSettings.precipitationUnitPref))
                    precipitationInfo = "" + Math.round(rawMm)
                }

                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setTextColor(textViewId, skin.chanceOfRainColor)
                views.setTextViewText(textViewId, precipitationInfo)
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }
            }

            // Dew point
            if (skin.isEwDisplayDewPoint) {
                setIconIds(displayedItems)
                displayedItems++
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_dew_point)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                views.setViewVisibility(textViewId, View.VISIBLE)
                // A missing colour setting falls back to -1, which as an ARGB int is opaque white;
                // the same default applies to the air quality, sunrise and sunset colours.
                val dewPointColor = skin.dewPointColor ?: skin.prefs.getWidgetInt(skin.widgetId, -1, "dewPointColor").also { skin.dewPointColor = it }
                views.setTextColor(textViewId, dewPointColor)
                views.setTextViewText(
                    textViewId,
                    WeatherUtilities.formatTemperature(weather.dewPointCelsius.toFloat(), useCelsius, true)
                )
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }
            }

            // UV Index
            if (WeatherUtilities.providesUvIndex(widgetSize) && skin.isEwDisplayUvIndex) {
                setIconIds(displayedItems)
                displayedItems++
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_uv)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                views.setViewVisibility(textViewId, View.VISIBLE)
                views.setTextColor(textViewId, skin.uvIndexColor)
                views.setTextViewText(textViewId, weather.uvIndex)
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }
            }

            // Air Quality Index
            if (appConfig.isAirQualityEnabled) {
                if (skin.isEwDisplayAirQualityIndex) {
                    setIconIds(displayedItems)
                    displayedItems++
                    views.setViewVisibility(iconViewId, View.VISIBLE)
                    views.setImageViewResource(iconViewId, R.drawable.fw_air_quality_index)
                    views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                    views.setViewVisibility(textViewId, View.VISIBLE)
                    val airQualityIndexColor = skin.airQualityIndexColor ?: skin.prefs.getWidgetInt(skin.widgetId, -1, "airQualityIndexColor").also { skin.airQualityIndexColor = it }
                    views.setTextColor(textViewId, airQualityIndexColor)
                    try {
                        // Uses the aqi of the first daily forecast; with a null or empty list the
                        // text falls back to 50.
                        val aqi: Int = if (dailyForecasts != null && dailyForecasts.isNotEmpty()) {
                            dailyForecasts[0].airQuality.aqi
                        } else {
                            50
                        }
                        views.setTextViewText(textViewId, aqi.toString() + "")

                        if (skin.isThemeBuiltIn) {
                            setViewMargin(views, textViewId, hDisplacement)
                        }
                    } catch (e: Exception) {
                        LogHelper.logException(e)
                    }
                }
            }

            // Sunrise / sunset
            if (skin.isEwDisplaySunriseSunset) {
                // Sunrise and sunset use slots displayedItems and displayedItems + 1 without
                // raising the counter, which is enough because they are the last items; with all
                // eight earlier items on they land in slots 8 and 9.
                setIconIds(displayedItems)
                // The cached value in skin.showSeconds starts out as use24HourFormat and then only
                // chooses the time pattern: true gives "HH:mm", false gives "h:mm a".
                val seconds = if (skin.showSeconds == null) {
                    skin.showSeconds = skin.appSettings.use24HourFormat
                    skin.showSeconds
                } else {
                    skin.showSeconds
                }
                val dateFormat = if (seconds!!) "HH:mm" else "h:mm a"
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_sunrise)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                var sr = DateFormatUtilities.formatTime(weather.sunrise, dateFormat)
                // Keeps the text within seven characters: "10:45 PM" (eight) becomes "10:45 P.",
                // "6:30 AM" (seven) stays, and "HH:mm" results (five) are never cut.
                if (sr.length > 7) {
                    sr = sr.substring(0, 7) + "."
                }
                views.setViewVisibility(textViewId, View.VISIBLE)
                val sunriseColor = skin.sunriseColor ?: skin.prefs.getWidgetInt(skin.widgetId, -1, "sunriseColor").also { skin.sunriseColor = it }
                views.setTextColor(textViewId, sunriseColor)
                views.setTextViewText(textViewId, sr)
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }

                // Sunset takes the slot after sunrise; the sunrise ids are no longer needed once
                // this call replaces them.
                setIconIds(displayedItems + 1)
                views.setViewVisibility(iconViewId, View.VISIBLE)
                views.setImageViewResource(iconViewId, R.drawable.fw_sunset)
                views.setInt(iconViewId, "setColorFilter", skin.widgetAppIconsColor)
                var ss = DateFormatUtilities.formatTime(weather.sunset, dateFormat)
                if (ss.length > 7) {
                    ss = ss.substring(0, 7) + "."
                }
                views.setViewVisibility(textViewId, View.VISIBLE)
                val sunsetColor = skin.sunsetColor ?: skin.prefs.getWidgetInt(skin.widgetId, -1, "sunsetColor").also { skin.sunsetColor = it }
                views.setTextColor(textViewId, sunsetColor)
                views.setTextViewText(textViewId, ss)
                if (skin.isThemeBuiltIn) {
                    setViewMargin(views, textViewId, hDisplacement)
                }
            }
        } catch (e: Exception) {
            // The "[wu] extra" prefix marks failures from this method in the app's own log as well
            // as in LogHelper.
            Utilities.log(context, "[wu] extra, " + e.message)
            LogHelper.logException(e)
        }

    }

    /**
     * Shows the next alarm row: hides nextAlarmContainer first and makes it visible only once a
     * non-blank alarm text is found. The enable setting "displayNextAlarm" (default true) is
     * cached in skin.showHighLow and "samsung_alarm_fix" (default true) in skin.showAppIcons. The
     * text comes from a preformatted system setting on MiUiUtils.isMiUi() devices with the fix on,
     * otherwise from AlarmManager's next alarm clock, and from the older system setting when no
     * alarm clock is scheduled.
     */
    fun updateNextAlarm(
        context: Context,
        views: RemoteViews,
        widgetSize: Int,
        skin: WidgetSkin
    ) {
        try {
            views.setViewVisibility(R.id.nextAlarmContainer, View.GONE)
            val displayNextAlarm = skin.showHighLow ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "displayNextAlarm",
                true
            ).also { skin.showHighLow = it }

            if (!displayNextAlarm) {
                return
            }

            var nextAlarmText: String? = ""
            val samsungAlarmFix = skin.showAppIcons ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "samsung_alarm_fix",
                true
            ).also { skin.showAppIcons = it }
            // On these devices the system's own preformatted string is shown as is, without this
            // class's formatting.
            if (samsungAlarmFix && MiUiUtils.isMiUi()) {
                nextAlarmText =
                    Settings.System.getString(context.contentResolver, "next_alarm_clock_formatted")
            } else {
                val alarm =
                    context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Returns null when no alarm clock is scheduled, which sends the flow to the older
                // "next_alarm_formatted" setting.
                val nextAlarmClock = alarm.nextAlarmClock
                if (nextAlarmClock == null) {
                    // Any Throwable while reading the setting is turned into an empty text, which
                    // keeps the row hidden.
                    try {
                        nextAlarmText =
                            Settings.System.getString(context.contentResolver, "next_alarm_formatted")
                    } catch (e: Throwable) {
                        nextAlarmText = ""
                    }

                } else {
                    try {
                        // triggerTime is epoch milliseconds, formatted in the device's default
                        // zone and locale.
                        val next = Date(nextAlarmClock.triggerTime)
                        val alarmDateTime = "EEE h:mm a"
                        // The shift applies only with the fix setting on, on Android 9 (API 28),
                        // on devices whose Build.BRAND matches the string below ignoring case.
                        if (samsungAlarmFix && Build.VERSION.SDK_INT == Build.VERSION_CODES.P &&
                            Build.BRAND.equals("samsung", ignoreCase = true)
                        ) {
                            // shift the displayed alarm time by five minutes
                            val cal = Calendar.getInstance()
                            cal.time = next
                            cal.add(Calendar.MINUTE, 5)
                            // Example: an alarm on Monday at 07:30 shows as "Mon 7:35 AM" here, or
                            // "Mon 7:35" in 24-hour mode; day names and AM/PM follow the default
                            // locale.
                            val sdf =
                                SimpleDateFormat(if (appSettings.use24HourFormat) "EEE H:mm" else alarmDateTime)
                            nextAlarmText = sdf.format(cal.time)
                        } else {
                            // Same patterns without the shift: "Mon 7:30 AM" in 12-hour mode, "Mon
                            // 7:30" in 24-hour mode.
                            val sdf = SimpleDateFormat(if (appSettings.use24HourFormat) "EEE H:mm" else alarmDateTime)
                            nextAlarmText = sdf.format(next)
                        }
                    } catch (e: Exception) {
                        // A formatting failure leaves nextAlarmText empty, so the row stays
                        // hidden.
                        e.printStackTrace()
                    }

                }
            }

            // Rejects null, blank text and the literal word "null", so the row appears only with
            // real alarm text.
            if (nextAlarmText != null && !nextAlarmText.isBlank() && nextAlarmText != "null") {
                views.setViewVisibility(R.id.nextAlarmContainer, View.VISIBLE)

                val left: Float
                // Size 1 uses the half-width border; every other size, 2 and 3 included, uses
                // next_alarm_border_left.
                left = when (widgetSize) {
                    1 -> context.resources.getDimension(R.dimen.next_alarm_border_left_half)
                    2 -> context.resources.getDimension(R.dimen.next_alarm_border_left)
                    3 -> context.resources.getDimension(R.dimen.next_alarm_border_left)
                    else -> context.resources.getDimension(R.dimen.next_alarm_border_left)
                }

                if (skin.isThemeBuiltIn) {
                    setViewMargin(
                        views,
                        R.id.nextAlarmText,
                        left + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)
                    )
                }
                val textColor = skin.nextAlarmColor
                val appIconsColor = skin.widgetAppIconsColor
                // RemoteViews replays actions in order, so of the two colour filters set on the
                // icon the second one, the next alarm text colour, is the one the icon ends with.
                views.setImageViewResource(R.id.nextAlarmIcon, R.drawable.next_alarm)
                views.setInt(R.id.nextAlarmIcon, "setColorFilter", appIconsColor)
                views.setInt(R.id.nextAlarmIcon, "setColorFilter", textColor)
                views.setViewVisibility(R.id.nextAlarmText, View.VISIBLE)
                views.setTextColor(R.id.nextAlarmText, textColor)
                views.setTextViewText(R.id.nextAlarmText, nextAlarmText)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the next calendar event's title and date or time, or hides the row. The enable setting
     * "displayNextEvent" (default true) is cached in skin.showWind, the look-ahead period in days
     * "eventPeriod" (default 30) in skin.widgetTextAlpha, and "excludeWholeDayEvents" (default
     * false) in skin.showChanceOfRain. Without calendar permission the whole event group is
     * hidden. A found event also updates nextEventId, which setClickActions later sends with the
     * event tap intents.
     */
    fun updateNextEvent(
        context: Context,
        views: RemoteViews,
        widgetSize: Int,
        layoutId: Int,
        skin: WidgetSkin
    ) {

        try {
            // The calendar icon starts hidden and is shown only further down for an event that
            // falls on today.
            views.setViewVisibility(R.id.eventCalendarIcon, View.GONE)

            val displayNextEvent = skin.showWind ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "displayNextEvent",
                true
            ).also { skin.showWind = it }

            if (!displayNextEvent) {
                views.setViewVisibility(R.id.eventDescriptionGroup, View.GONE)
                return
            }

            // check if we have calendar permissions
            if (WidgetConstants.hasCalendarPermission(context)) {
                if (layoutId == 41) {
                    val displayNextEventNow = skin.showWind ?: skin.prefs.getWidgetBoolean(
                        skin.widgetId,
                        "displayNextEvent",
                        true
                    ).also { skin.showWind = it }

                    if (!displayNextEventNow) {
                        views.setViewVisibility(R.id.hideUntilTomorrow, View.VISIBLE)
                    } else {
                        views.setViewVisibility(R.id.hideUntilTomorrow, View.GONE)
                    }
                }
                // Title and date start GONE and are shown only once an event is found.
                views.setViewVisibility(R.id.eventDescriptionGroup, View.VISIBLE)
                views.setViewVisibility(R.id.eventDescription, View.GONE)
                views.setViewVisibility(R.id.eventDateTime, View.GONE)

                val eventPeriod = skin.widgetTextAlpha ?: skin.prefs.getWidgetInt(
                    skin.widgetId,
                    30,
                    "eventPeriod"
                ).also { skin.widgetTextAlpha = it }
                // The look-ahead window is eventPeriod + 1 days in milliseconds: with the default
                // 30 that is 31 days, 2,678,400,000 ms; numDays is a Long, so the product is
                // computed in Long arithmetic.
                val numDays = (eventPeriod + 1).toLong()

                val excludeWholeDayEvents = skin.showChanceOfRain ?: skin.prefs.getWidgetBoolean(
                    skin.widgetId,
                    "excludeWholeDayEvents",
                    false
                ).also { skin.showChanceOfRain = it }

                val eventInfo =
                    CalendarEventUtilities.getNextEvent(prefs, context, numDays * 24 * 60 * 60 * 1000, excludeWholeDayEvents)
                val textColor: Int
                val calEvDateTimeStr: String
                if (eventInfo != null) {

                    // Text left distance
                    val textLeftDistance: Float
                    // Size 1 uses the zero displacement and all other sizes the one displacement,
                    // both plus the text size displacement.
                    textLeftDistance = (when (widgetSize) {
                        1 -> context.resources
                            .getDimension(R.dimen.zero_text_left_displacement)
                        else -> context.resources
                            .getDimension(R.dimen.one_text_left_displacement)
                    }) + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)

                    if (skin.isThemeBuiltIn) {
                        setViewMargin(
                            views,
                            R.id.eventDescription,
                            textLeftDistance
                        )
                        setViewMargin(
                            views, R.id.eventDateTime,
                            textLeftDistance
                        )
                    }


                    // A blank or whitespace-only title stores -1, so taps on such an event carry
                    // -1 as event_id.
                    nextEventId = if (eventInfo.title.trim() == "") -1 else eventInfo.id
                    // all-day events are stored in UTC, shift them to local time
                    val offset = if (eventInfo.allDay) TimeZone.getDefault().getOffset(eventInfo.startTime) else 0
                    val eventCal = Calendar.getInstance()
                    // Example with the device at UTC+2: an all-day event starting 00:00 UTC has an
                    // offset of 7,200,000 ms, and subtracting it gives 22:00 UTC of the day
                    // before, which is 00:00 local on the event's date; at UTC-5 the negative
                    // offset adds five hours with the same result.
                    eventCal.timeInMillis = eventInfo.startTime - offset
                    // All-day events use the widget's date format and timed events the event time
                    // format, both via formatEventDate.
                    calEvDateTimeStr = formatEventDate(eventInfo, skin.widgetId, eventCal)

                    textColor = skin.nextEventColor
                    val nowCal = Calendar.getInstance()
                    // Compares year, month and day in the local calendar, so only events on
                    // today's date get the calendar icon, and only when their date text is not
                    // empty.
                    if (eventCal[Calendar.YEAR] == nowCal[Calendar.YEAR] &&
                        eventCal[Calendar.MONTH] == nowCal[Calendar.MONTH] &&
                        eventCal[Calendar.DAY_OF_MONTH] == nowCal[Calendar.DAY_OF_MONTH]
                    ) {
                        if (calEvDateTimeStr.isNotEmpty()) {
                            views.setViewVisibility(R.id.eventCalendarIcon, View.VISIBLE)
                            views.setInt(
                                R.id.eventCalendarIcon,
                                "setColorFilter",
                                textColor
                            )
                        }
                    }

                    views.setTextViewText(R.id.eventDescription, eventInfo.title)
                    views.setTextColor(R.id.eventDescription, textColor)
                    views.setViewVisibility(R.id.eventDescription, View.VISIBLE)

                    views.setTextViewText(R.id.eventDateTime, calEvDateTimeStr)
                    views.setTextColor(R.id.eventDateTime, skin.nextEventColor)
                    views.setViewVisibility(R.id.eventDateTime, View.VISIBLE)
                } else {

                    // With no event found, layout 425 collapses the title while other layouts keep
                    // its space as INVISIBLE; nextEventId is not touched here and keeps its last
                    // value.
                    if (layoutId == 425) {
                        views.setViewVisibility(R.id.eventDescription, View.GONE)
                    } else {
                        views.setViewVisibility(R.id.eventDescription, View.INVISIBLE)
                    }
                }
            } else {
                // Without calendar permission nothing about events is shown, regardless of the
                // display setting.
                views.setViewVisibility(R.id.eventDescriptionGroup, View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fills the device-info panel with free internal storage, free external storage when an
     * external path exists, available RAM and battery temperature. The setting
     * "display_system_info_panel" (default true) is cached in skin.showPressure. Storage and RAM
     * each have their own try, so one failing part leaves the others; the battery part has none,
     * and an exception there reaches the caller.
     */
    fun updateSystemInfo(
        context: Context,
        views: RemoteViews,
        widgetSize: Int,
        layoutId: Int,
        skin: WidgetSkin
    ) {
        val displaySystemInfo = skin.showPressure ?: skin.prefs.getWidgetBoolean(
            skin.widgetId,
            "display_system_info_panel",
            true
        ).also { skin.showPressure = it }

        if (!displaySystemInfo) {
            views.setViewVisibility(R.id.deviceInfoPanel, View.GONE)
            return
        }

        views.setViewVisibility(R.id.deviceInfoPanel, View.VISIBLE)

        // Layouts 41, 422 and 423 keep the panel visible but return before any of its values are
        // written.
        if (layoutId == 41 ||
            layoutId == 422 ||
            layoutId == 423
        ) {
            return
        }

        val dformat = DecimalFormat("0.0")

        // storage

        views.setViewVisibility(R.id.internalMemoryText, View.GONE)
        try {
            // Free space on the data partition in bytes is freeBlocks times blockSize; dividing by
            // 1,048,576 gives whole mebibytes, rounded down.
            val stat = StatFs(Environment.getDataDirectory().path)
            val app_icons_color = skin.widgetAppIconsColor
            views.setImageViewResource(R.id.internalMemoryIcon, R.drawable.fw_internal_memory)
            views.setInt(R.id.internalMemoryIcon, "setColorFilter", app_icons_color)
            var avilableMemory = stat.freeBlocksLong * stat.blockSizeLong
            avilableMemory /= 1048576L
            val left: Float
            left = if (widgetSize == 1) {
                context.resources.getDimension(R.dimen.next_event_border_left_half)
            } else {
                context.resources.getDimension(R.dimen.device_info_border_left)
            }
            if (skin.isThemeBuiltIn) {
                setViewMargin(
                    views,
                    R.id.internalMemoryText,
                    left + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)
                )
            }
            views.setViewVisibility(R.id.internalMemoryText, View.VISIBLE)
            views.setTextColor(R.id.internalMemoryText, skin.systemInfoColor)
            // Above 500 MB the value is shown in GB with one decimal: 2048 gives "2.0GB" and 600
            // gives "0.6GB", while 500 stays "500MB"; DecimalFormat uses the default locale, so
            // some locales show a comma.
            if (avilableMemory > 500L) {
                views.setTextViewText(
                    R.id.internalMemoryText,
                    dformat.format(avilableMemory.toFloat() / 1024) + "GB"
                )
            } else {
                views.setTextViewText(R.id.internalMemoryText, avilableMemory.toString() + "MB")
            }
        } catch (e: Exception) {
            // On failure the text is set to "n/a" and the error logged; the icon keeps the
            // resource and tint set above.
            views.setTextViewText(R.id.internalMemoryText, "n/a")
            Utilities.logException(e, context)
        }

        val dformat2 = DecimalFormat("0.0")
        views.setViewVisibility(R.id.externalMemoryText, View.GONE)
        views.setViewVisibility(R.id.externalMemroyIcon, View.GONE)


        // The external row appears only when FileUtils finds an external storage path; the path is
        // looked up again inside the try for StatFs.
        if (FileUtils.getExternalStoragePath(context) != null) {
            val app_icons_color = skin.widgetAppIconsColor
            views.setImageViewResource(R.id.externalMemroyIcon, R.drawable.ic_micro_sdcard)
            views.setInt(R.id.externalMemroyIcon, "setColorFilter", app_icons_color)
            try {
                val stat = StatFs(FileUtils.getExternalStoragePath(context)!!)
                var avilableMemory = stat.freeBlocksLong * stat.blockSizeLong
                avilableMemory /= 1048576L
                // Icon and text become visible only after StatFs succeeded; the conversion and 500
                // MB threshold match the internal storage row.
                views.setViewVisibility(R.id.externalMemroyIcon, View.VISIBLE)
                views.setViewVisibility(R.id.externalMemoryText, View.VISIBLE)
                views.setTextColor(R.id.externalMemoryText, skin.systemInfoColor)
                val left = if (widgetSize == 1) {
                    context.resources.getDimension(R.dimen.next_event_border_left_half)
                } else {
                    context.resources.getDimension(R.dimen.device_info_border_left)
                }
                if (skin.isThemeBuiltIn) {
                    setViewMargin(
                        views,
                        R.id.externalMemoryText,
                        left + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)
                    )
                }
                if (avilableMemory > 500L) {
                    views.setTextViewText(
                        R.id.externalMemoryText,
                        dformat2.format(avilableMemory.toFloat() / 1024) + "GB"
                    )
                } else {
                    views.setTextViewText(
                        R.id.externalMemoryText,
                        avilableMemory.toString() + "MB"
                    )
                }
            } catch (e: Exception) {
                views.setTextViewText(R.id.externalMemoryText, "n/a")
                Utilities.logException(e, context)
            }

        }

        // free ram
        val dformat3 = DecimalFormat("0.0")
        views.setViewVisibility(R.id.freeMemoryText, View.GONE)

        var app_icons_color = skin.widgetAppIconsColor
        views.setImageViewResource(R.id.freeMemoryIcon, R.drawable.fw_free_memory)
        views.setInt(R.id.freeMemoryIcon, "setColorFilter", app_icons_color)
        try {
            val actMgr = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            actMgr.getMemoryInfo(memInfo)
            // availMem in bytes divided by 1,048,576 gives whole MB, shown with the same 500 MB
            // threshold, so 3,500 MB becomes "3.4GB".
            val totalMem = memInfo.availMem / 1048576L
            views.setViewVisibility(R.id.freeMemoryText, View.VISIBLE)
            views.setTextColor(R.id.freeMemoryText, skin.systemInfoColor)
            val left = if (widgetSize == 1) {
                context.resources.getDimension(R.dimen.next_event_border_left_half)
            } else {
                context.resources.getDimension(R.dimen.device_info_border_left)
            }
            if (skin.isThemeBuiltIn) {
                setViewMargin(
                    views,
                    R.id.freeMemoryText,
                    left + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)
                )
            }
            if (totalMem > 500L) {
                views.setTextViewText(
                    R.id.freeMemoryText,
                    dformat3.format(totalMem.toFloat() / 1024) + "GB"
                )
            } else {
                views.setTextViewText(R.id.freeMemoryText, totalMem.toString() + "MB")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // battery
        app_icons_color = skin.widgetAppIconsColor
        views.setImageViewResource(R.id.batteryIcon, R.drawable.fw_battery)
        views.setInt(R.id.batteryIcon, "setColorFilter", app_icons_color)
        views.setViewVisibility(R.id.batteryText, View.GONE)

        val setCelsius = appSettings.useCelsius
        val batteryInfo = batteryInfo!!
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, or null when there is none.
        val batteryStatus = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        if (batteryStatus != null && batteryStatus.extras != null) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; without a sticky intent the
            // previous reading stored on batteryInfo is shown again.
            batteryInfo.temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
        }

        views.setViewVisibility(R.id.batteryText, View.VISIBLE)
        views.setTextColor(R.id.batteryText, skin.systemInfoColor)

        // left alignment for system info
        if (skin.isThemeBuiltIn) {
            val left: Float
            left = if (widgetSize == 1) {
                context.resources.getDimension(R.dimen.next_event_border_left_half)
            } else {
                context.resources.getDimension(R.dimen.device_info_border_left)
            }
            if (skin.isThemeBuiltIn) {
                setViewMargin(
                    views,
                    R.id.batteryText,
                    left + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)
                )
            }
        }

        when {
            setCelsius -> {
                // Integer division drops the tenths: 315 (31.5 °C) shows as "31°C".
                views.setTextViewText(R.id.batteryText, (batteryInfo.temperature / 10).toString() + "\u00B0C")
            }
            else -> {
                // The tenths are dropped before converting: 315 gives 31, times 1.8 is 55.8,
                // truncated to 55, plus 32 shows "87°F"; -55 gives -5, -9.0, -9 and "23°F".
                val fahTemperature = (batteryInfo.temperature / 10 * 1.8).toInt() + 32
                views.setTextViewText(R.id.batteryText, "$fahTemperature\u00B0F")
            }
        }
    }

    /**
     * Chooses the clock digit layout from the skin's font name and shadow flag and hands it with
     * the primary view ids to WidgetUpdaterUtils.updateTimeViews, using tz or the device zone.
     * With "double_location" in the skin's extra fields, a second layout of the same font is built
     * for location 1 and written through the second set of ids. An unknown font name falls back to
     * the sans-serif-light layouts.
     */
    fun updateClockViews(
        context: Context,
        views: RemoteViews,
        tz: String?,
        widgetSize: Int,
        skin: WidgetSkin
    ) {
        val settings = appSettings
        val sharedPrefs = prefs
        val clockViews: RemoteViews


        val drawTextShadow = skin.isDrawTextShadow
        // Each known font has a plain and a shadowed layout; the else branch repeats the
        // sans-serif-light pair as the default.
        when (skin.fontName) {
            "custom-bold" -> when {
                drawTextShadow -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_custom_bold_sh
                )
                else -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_custom_bold
                )
            }
            "sans-serif" -> when {
                drawTextShadow -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_sh
                )
                else -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif
                )
            }
            "sans-serif-thin" -> when {
                drawTextShadow -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_thin_sh
                )
                else -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_thin
                )
            }
            "sans-serif-light" -> when {
                drawTextShadow -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_light_sh
                )
                else -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_light
                )
            }
            "custom-bold-thin" -> when {
                drawTextShadow -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_custom_bold_thin_sh
                )
                else -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_custom_bold_thin
                )
            }
            else -> when {
                drawTextShadow -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_light_sh
                )
                else -> clockViews = RemoteViews(
                    context.packageName,
                    R.layout.shared_digital_clock_views_sans_serif_light
                )
            }
        }

        // The primary clock uses tz when given and the device's default time zone id otherwise.
        WidgetUpdaterUtils.updateTimeViews(
            settings,
            R.id.am_pl,
            R.id.hours,
            R.id.time_separator,
            R.id.minutes,
            R.id.ampm,
            R.id.clockLocationIcon,
            R.id.clockLocationText,
            R.id.sunMoonPanel,
            context,
            sharedPrefs,
            views,
            tz ?: TimeZone.getDefault().id,
            widgetSize,
            skin,
            clockViews
        )

        if (skin.extraFields.contains("double_location")) {

            var selectedLocation = tz

            try {
                val locations = Locations.getInstance(context)
                // Index 1 is not 0, so getTimezoneId always returns location 1's normalised zone
                // here; any exception, such as a missing second location, falls back to tz.
                selectedLocation = getTimezoneId(locations, 1, true)
            } catch (e: Exception) {
                selectedLocation = tz
            }

            val clockViewsDualLocation: RemoteViews

            // The second clock repeats the font and shadow choice with the dual-location layouts
            // so both clocks match.
            val drawTextShadowDl = skin.isDrawTextShadow

            when (skin.fontName) {
                "custom-bold" -> when {
                    drawTextShadowDl -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_custom_bold_sh
                    )
                    else -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_custom_bold
                    )
                }
                "sans-serif" -> when {
                    drawTextShadowDl -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_sh
                    )
                    else -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif
                    )
                }
                "sans-serif-thin" -> when {
                    drawTextShadowDl -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_thin_sh
                    )
                    else -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_thin
                    )
                }
                "sans-serif-light" -> when {
                    drawTextShadowDl -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_light_sh
                    )
                    else -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_light
                    )
                }
                "custom-bold-thin" -> when {
                    drawTextShadowDl -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_custom_bold_thin_sh
                    )
                    else -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_custom_bold_thin
                    )
                }
                else -> when {
                    drawTextShadowDl -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_light_sh
                    )
                    else -> clockViewsDualLocation = RemoteViews(
                        context.packageName,
                        R.layout.shared_digital_clock_views_dual_location_sans_serif_light
                    )
                }
            }

            // The second clock is written to the "_2" and "2" view ids, and a null zone again
            // falls back to the device default.
            WidgetUpdaterUtils.updateTimeViews(
                appSettings,
                R.id.am_pl_2,
                R.id.hours_2,
                R.id.time_separator_2,
                R.id.minutes_2,
                R.id.ampm_2,
                R.id.clockLocationIcon2,
                R.id.clockLocationText2,
                R.id.sunMoonPanel2,
                context,
                prefs,
                views,
                selectedLocation ?: TimeZone.getDefault().id,
                widgetSize,
                skin,
                clockViewsDualLocation
            )
        }
    }

    /**
     * Writes icon, temperature, condition text, location name and separator for the skin's
     * location, and for location 1 as well in double-location mode, all through
     * WidgetUpdaterUtils.updateWeatherViews.
     */
    fun updateCurrentWeatherViews(
        context: Context,
        weather: WeatherCurrentConditionV2?,
        views: RemoteViews,
        locations: Locations,
        widgetSize: Int,
        layoutId: Int,
        skin: WidgetSkin
    ) {
        // The elvis return inside the argument list is evaluated before updateWeatherViews runs,
        // so a null weather leaves every weather view, the second location's too, unchanged.
        WidgetUpdaterUtils.updateWeatherViews(
            skin.locationIndex,
            context,
            prefs,
            myLocation,
            appConfig,
            appSettings,
            weather ?: return,
            views,
            locations,
            widgetSize,
            layoutId,
            skin,
            R.id.currentWeatherIcon,
            R.id.currentTemperature,
            R.id.currentWeatherText,
            R.id.weatherLocationText,
            R.id.weatherSeparator
        )

        if (skin.extraFields.contains("double_location")) {
            // The second location block is skipped when no location is stored at index 1.
            val city = locations[1]
            if (city != null) {
                var location2Weather = WeatherUtilities.getCurrentCondition(
                    context,
                    1,
                    appSettings.currentConditionOption,
                    appSettings.weatherDataOption
                )
                // When no current condition is available for location 1, the first location's
                // weather is shown in the second set of views.
                if (location2Weather == null) {
                    location2Weather = weather
                }

                WidgetUpdaterUtils.updateWeatherViews(
                    1,
                    context,
                    prefs,
                    myLocation,
                    appConfig,
                    appSettings,
                    location2Weather,
                    views,
                    locations,
                    widgetSize,
                    layoutId,
                    skin,
                    R.id.currentWeatherIcon2,
                    R.id.currentTemperature2,
                    R.id.currentWeatherText2,
                    R.id.weatherLocationText2,
                    R.id.weatherSeparator2
                )
            }
        }
    }

    /**
     * Renders the weather part of a widget in a fixed order: current weather, an optional wind or
     * UV forecast, the extra-fields strip for some layouts, daily or hourly forecast rows and
     * finally the last update label. Everything runs in one try, so an exception stops the steps
     * after it and is only printed.
     */
    fun updateForecasts(
        context: Context,
        views: RemoteViews,
        locations: Locations,
        weather: WeatherCurrentConditionV2,
        dailyForecasts: List<DailyAirQualityForecast>?,
        widgetSize: Int,
        layoutId: Int,
        updateStyle: Int,
        layoutId3Days: Int,
        skin: WidgetSkin
    ) {
        try {
            updateCurrentWeatherViews(
                context, weather, views, locations,
                widgetSize, layoutId, skin
            )

            // "show_wind_forecast" takes precedence over "show_uv_index_forecast"; for both,
            // forecast type 0 selects the daily updater and any other value the hourly one.
            if (skin.extraFields.contains("show_wind_forecast")) {
                val pref = WidgetConstants.getForecastType(skin.widgetId, prefs)
                if (pref == 0) {
                    WidgetWindDailyForecastUpdater.updateWindDailyForecast(context, appSettings, updateCurrentWeather, prefs, views, layoutId, skin)
                } else {
                    WidgetWindHourlyForecastUpdater.updateWindHourlyForecast(context, appSettings, updateCurrentWeather, prefs, views, skin)
                }
            } else if (skin.extraFields.contains("show_uv_index_forecast")) {
                val pref = WidgetConstants.getForecastType(skin.widgetId, prefs)
                if (pref == 0) {
                    WidgetUvDailyForecastUpdater.updateDailyForecast(context, updateCurrentWeather, prefs, views, layoutId, skin)
                } else {
                    WidgetUvHourlyForecastUpdater.updateHourlyForecast(context, appSettings, prefs, views, skin)
                }
            }

            // Only layouts 421, 432 and 433 get the extra fields; the call passes
            // updateCurrentWeather in the widgetSize parameter and widgetSize in the layoutId
            // parameter.
            if (layoutId == 421 ||
                layoutId == 432 ||
                layoutId == 433
            ) {
                updateExtraFields(
                    context, weather, updateCurrentWeather, dailyForecasts,
                    views, widgetSize, layoutId3Days, skin
                )
            }

            if (layoutId != 422 &&
                layoutId != 432 &&
                layoutId != 434
            ) {
                // Outside 422, 432 and 434, only layouts 423 and 433 get forecast rows here, with
                // type 0 meaning hourly; every other layout gets none from this method.
                if (layoutId == 423 || layoutId == 433) {
                    val pref = WidgetConstants.getForecastType(
                        skin.widgetId,
                        prefs
                    )
                    if (pref == 0) {
                        views.setViewVisibility(R.id.dailyForecastLayout, View.GONE)
                        views.setViewVisibility(R.id.hourlyForecastLayout, View.VISIBLE)
                        WidgetHourlyForecastUpdater.update(context, appConfig, appSettings, myLocation, prefs, views, layoutId, skin)
                    } else {
                        views.setViewVisibility(R.id.dailyForecastLayout, View.VISIBLE)
                        views.setViewVisibility(R.id.hourlyForecastLayout, View.GONE)
                        WidgetDailyForecastUpdater.updateDailyForecast(context, appConfig, appSettings, myLocation, prefs, views, layoutId, skin)
                    }
                }
            } else {
                // For 422, 432 and 434 the mapping is the other way round: type 0 shows the daily
                // layout and any other value the hourly one.
                val pref = WidgetConstants.getForecastType(
                    skin.widgetId,
                    prefs
                )
                if (pref == 0) {
                    views.setViewVisibility(R.id.dailyForecastLayout, View.VISIBLE)
                    views.setViewVisibility(R.id.hourlyForecastLayout, View.GONE)
                    WidgetDailyForecastUpdater.updateDailyForecast(context, appConfig, appSettings, myLocation, prefs, views, layoutId, skin)
                } else {
                    views.setViewVisibility(R.id.dailyForecastLayout, View.GONE)
                    views.setViewVisibility(R.id.hourlyForecastLayout, View.VISIBLE)
                    WidgetHourlyForecastUpdater.update(context, appConfig, appSettings, myLocation, prefs, views, layoutId, skin)
                }
            }

            // updateStyle is passed in the layoutId parameter, so it is the value compared with
            // the compact layouts list there.
            updateLastUpdateTime(
                context, views, locations, widgetSize, updateStyle,
                skin
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the weather data's last update time in brackets under the weather, only when
     * "displayWeatherUpdateTimeOnWidget" is on (default false, cached in skin.showMoon). The label
     * is hidden first and compact clock-only layouts return right away.
     */
    fun updateLastUpdateTime(
        context: Context,
        views: RemoteViews,
        locations: Locations,
        widgetSize: Int,
        layoutId: Int,
        skin: WidgetSkin
    ) {

        try {
            views.setViewVisibility(R.id.lastUpdateText, View.GONE)

            // Clock-only layouts never show the label, whatever the setting.
            if (layoutId in layoutIds) {
                return
            }

            val showUpdateTime = skin.showMoon ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "displayWeatherUpdateTimeOnWidget",
                false
            ).also { skin.showMoon = it }

            if (!showUpdateTime) {
                views.setViewVisibility(R.id.lastUpdateText, View.GONE)
            } else {
                views.setViewVisibility(R.id.lastUpdateText, View.VISIBLE)

                if (skin.isThemeBuiltIn) {
                    // Size 1 uses the half-width border and every other size the full next-event
                    // border, plus the text size displacement.
                    val left: Float = if (widgetSize == 1) {
                        context.resources.getDimension(R.dimen.next_event_border_left_half)
                    } else {
                        context.resources.getDimension(R.dimen.next_event_border_left)
                    }
                    setViewMargin(
                        views,
                        R.id.lastUpdateText,
                        left + GraphicsUtils.getTextSizeDisplacement(context, skin.textSizeIncr)
                    )
                }

                views.setTextColor(R.id.lastUpdateText, skin.weatherConditionColor)
                // Cleared before the lookup below, so if reading the location's data throws, the
                // label stays empty instead of keeping an older time.
                views.setTextViewText(R.id.lastUpdateText, "")

                val showUpdateTime2 = skin.showMoon ?: skin.prefs.getWidgetBoolean(
                    skin.widgetId,
                    "displayWeatherUpdateTimeOnWidget",
                    false
                ).also { skin.showMoon = it }

                if (showUpdateTime2) {
                    // The bracketed text comes from ApplicationUtilities.formatLastUpdate with the
                    // location's lastUpdate value.
                    val city = locations[skin.locationIndex].weatherData
                    val time = city.lastUpdate
                    views.setTextViewText(
                        R.id.lastUpdateText,
                        "(" + ApplicationUtilities.formatLastUpdate(
                            prefs,
                            appSettings,
                            time
                        ) + ")"
                    )
                }

            }
        } catch (e: Exception) {
            // The "[wu] last" prefix marks failures from this method in the app log.
            Utilities.log(context, "[wu] last, " + e.message)
            LogHelper.logException(e)
        }

    }

    /**
     * Draws the widget background in one of three modes. The background image "img_0" draws a
     * weather picture for the current condition and time of day in weatherImageView and hides the
     * plain background view. Other values fill widgetBackgroundView with the skin colour and
     * transparency, and when defaultTextColor is at least 33 with a non-empty image name they also
     * load that image from the "pro_widgets" module into weatherImageView.
     */
    fun updateBackground(
        context: Context,
        views: RemoteViews,
        weather: WeatherCurrentConditionV2,
        skin: WidgetSkin
    ) {
        try {
            val bgImage = skin.backgroundImage
            if (bgImage == "img_0") {
                // fails early if the location dependency was not injected
                myLocation
                // The last argument is true when it is not night at the skin's location, so the
                // weather picture follows day and night there.
                WidgetUtils.drawWeatherBackground(
                    context, views, weather,
                    !MyLocation.isNightAt(skin.locationIndex, context)
                )
                views.setViewVisibility(R.id.widgetBackgroundView, View.GONE)
                views.setViewVisibility(R.id.weatherImageView, View.VISIBLE)
            } else {
                val defaultTextColor = skin.defaultTextColor
                val appPlatform = appConfig.platform

                // The image is loaded only when both conditions hold; otherwise weatherImageView
                // is hidden and only the colour fill shows.
                if (defaultTextColor >= 33 && !bgImage.isEmpty()) {
                    // A null module path skips the bitmap but the image view is still made visible
                    // below, keeping whatever bitmap it had.
                    val widgetPath = modulesInstaller.getModulePath("pro_widgets")
                    Timber.d("[wdg] [theme] draw images, path=$widgetPath for widgetSkin $skin")
                    if (widgetPath != null) {
                        val imgPath = "$bgImage.png"
                        var bitmap: Bitmap? = null
                        try {
                            // The file is "<image name>.png" in the module directory; decodeFile
                            // returns null when the file is missing or cannot be decoded, and that
                            // null is then set on the image view.
                            bitmap = BitmapFactory.decodeFile(widgetPath + File.separator + imgPath)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        views.setImageViewBitmap(R.id.weatherImageView, bitmap)
                    }

                    views.setViewVisibility(R.id.weatherImageView, View.VISIBLE)
                    views.setViewVisibility(R.id.widgetBackgroundView, View.VISIBLE)
                } else {
                    views.setViewVisibility(R.id.weatherImageView, View.GONE)
                    views.setViewVisibility(R.id.widgetBackgroundView, View.VISIBLE)
                }

                // Value 999 uses the fill drawable tinted with the background colour and sets its
                // alpha to 255 minus the transparency, so a transparency of 55 gives alpha 200.
                if (skin.defaultTextColor == 999) {
                    val bg = skin.widgetBgColor
                    val widgetBungerBgTrans100 = skin.widgetBgTrans100
                    views.setImageViewResource(R.id.widgetBackgroundView, R.drawable.back_widget_fill)
                    views.setInt(R.id.widgetBackgroundView, "setColorFilter", bg)
                    views.setInt(R.id.widgetBackgroundView, "setImageAlpha", 255 - widgetBungerBgTrans100)
                } else {
                    val widgetBgTrans = skin.widgetBgTrans100
                    val wbg = skin.widgetBgColor
                    // Otherwise the colour's own alpha is replaced: wbg 0xFF336699 with
                    // transparency 55 gives argb(200, 0x33, 0x66, 0x99), that is 0xC8336699, and a
                    // transparency of 0 gives an opaque background.
                    val bg = Color.argb(255 - widgetBgTrans, Color.red(wbg), Color.green(wbg), Color.blue(wbg))
                    views.setImageViewResource(
                        R.id.widgetBackgroundView,
                        R.color.back_widget_color
                    )
                    views.setInt(R.id.widgetBackgroundView, "setBackgroundColor", bg)
                }
            }
        } catch (e: Exception) {
            // Any failure is logged and the background keeps whatever the earlier steps had
            // already set.
            Utilities.logException(e, context)
        }

    }

    /**
     * && binds before ||, so the location's own zone is used when locationIndex is not 0, or when
     * it is 0, the app does not follow the device location and isDoubleLocation is true; otherwise
     * the device's default zone id is returned. Example: index 1 always gives location 1's
     * normalised zone, and index 0 while following the device location gives the device zone.
     */
    fun getTimezoneId(locations: Locations, locationIndex: Int, isDoubleLocation: Boolean): String {
        return if (locationIndex != 0 || !myLocation.followMyLocation && isDoubleLocation) {
            val timezone = locations[locationIndex].timezone
            TimezoneUtilities.normalizeTimezoneGMT(timezone)
        } else {
            TimeZone.getDefault().id
        }
    }

    /**
     * All-day events use the widget's "nextEventDateFormat" (default "MM/dd", so 5 March shows
     * "03/05"); timed events use the widget's event time format from ApplicationUtilities. Both
     * format in the default locale and time zone of c.
     */
    fun formatEventDate(info: CalendarEventInfo, widgetId: Int, c: Calendar): String {
        return if (info.allDay) {
            SimpleDateFormat(prefs.getWidgetString(widgetId, "nextEventDateFormat", "MM/dd")).format(c.time)
        } else {
            SimpleDateFormat(ApplicationUtilities.getEventTimeFormat(widgetId, prefs)).format(c.time)
        }
    }

    /**
     * Maps the trend from WeatherUtilities to an icon: -1 to raising, 0 to non_variable, 1 to
     * declining, and any other value to non_variable.
     */
    fun getPressureTrendIcon(locationIndex: Int, context: Context): Int {
        val pressureTrend = WeatherUtilities.getPressureTrend(context, locationIndex, appSettings.weatherDataOption)
        when (pressureTrend) {
            -1 -> return R.drawable.raising
            0 -> return R.drawable.non_variable
            1 -> return R.drawable.declining
            else -> return R.drawable.non_variable
        }
    }

    /**
     * Attaches a broadcast PendingIntent to each tappable view, all going to
     * WidgetBroadcastReceiver with an action string that names the tapped area. Shortcut icons,
     * the location panel, the moon icon and the forecast hotspots are wired only for the settings
     * or sizes that have them. RemoteViews replays the actions in order, so a later click intent
     * on the same view replaces an earlier one. Run it after updateNextEvent, since the event taps
     * carry nextEventId.
     */
    fun setClickActions(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        widgetSize: Int,
        skin: WidgetSkin
    ) {

        // button clicks
        setClickAction(context, appWidgetId, widgetSize, views, R.id.nextAlarmContainer, "ALARM_CLICKED", null)
        setClickAction(context, appWidgetId, widgetSize, views, R.id.hours, "HOURS_CLICKED", null)
        setClickAction(context, appWidgetId, widgetSize, views, R.id.minutes, "MINUTES_CLICKED", null)
        setClickAction(context, appWidgetId, widgetSize, views, R.id.date, "DATE_CLICKED", null)
        // The auto shortcut icon is tinted white even when shortcuts are off; its click is
        // attached only with "show_shortcuts".
        views.setInt(R.id.autoShortcutIcon, "setColorFilter", Color.WHITE)
        if (skin.extraFields.contains("show_shortcuts")) {
            setClickAction(context, appWidgetId, widgetSize, views, R.id.autoShortcutIcon, "ALARM_CLICKED", null)
            views.setInt(R.id.dateShortcutIcon, "setColorFilter", Color.WHITE)
            setClickAction(context, appWidgetId, widgetSize, views, R.id.dateShortcutIcon, "DATE_CLICKED", null)
            views.setInt(R.id.temperatureShortcutIcon, "setColorFilter", Color.WHITE)
            setClickAction(
                context,
                appWidgetId,
                widgetSize,
                views,
                R.id.temperatureShortcutIcon,
                "TEMPERATURE_CLICKED",
                null
            )
        }

        // A single-location widget opens the location action from the location text, a
        // double-location widget uses the whole location panel to add a location.
        if (!skin.extraFields.contains("double_location")) {
            setClickAction(context, appWidgetId, widgetSize, views, R.id.currentLocationText, "LOCATION_CLICKED", null)
        } else {
            setClickAction(
                context,
                appWidgetId,
                widgetSize,
                views,
                R.id.locationPanel,
                "ADD_LOCATION_CLICKED",
                null
            )
        }

        // event_id is the nextEventId current at this call, so a widget whose last event had a
        // blank title, or which has shown no event yet, sends -1.
        setClickAction(context, appWidgetId, widgetSize, views, R.id.eventDescription, "NEXT_EVENT_CLICKED", arrayOf("event_id" to nextEventId))
        setClickAction(context, appWidgetId, widgetSize, views, R.id.eventDateTime, "NEXT_EVENT_CLICKED", arrayOf("event_id" to nextEventId))


        // These values are compared with widgetSize, not a layout id; only those three sizes get
        // the moon forecast tap.
        if (widgetSize == 421 ||
            widgetSize == 432 ||
            widgetSize == 433
        ) {

            setClickAction(context, appWidgetId, widgetSize, views, R.id.moonPhaseIcon, "WIDGET_MOON_FORECAST_CLICKED", null)


        }

        // Sizes with forecast rows get separate daily and hourly taps plus the toggle area that
        // switches between them.
        if (widgetSize == 422 ||
            widgetSize == 423 ||
            widgetSize == 432 ||
            widgetSize == 433 ||
            widgetSize == 434
        ) {


            setClickAction(
                context,
                appWidgetId,
                widgetSize,
                views,
                R.id.dailyForecastLayout,
                "WIDGET_DAILY_FORECAST_CLICKED",
                null
            )
            setClickAction(
                context,
                appWidgetId,
                widgetSize,
                views,
                R.id.hourlyForecastLayout,
                "WIDGET_HOURLY_FORECAST_CLICKED",
                null
            )

            setClickAction(
                context,
                appWidgetId,
                widgetSize,
                views,
                R.id.changeForecastCurrentArea,
                "TOGGLE_WIDGET_FORECAST_CLICKED",
                null
            )

            // The toggle area setting "enableDailyHourlyHotspot" (default false) is cached in
            // skin.showEvent and its side dots "showDailyHourlyHotspot" (default false) in
            // skin.showDailyHourlyHotspot.
            val enableHotspot = skin.showEvent ?: skin.prefs.getWidgetBoolean(
                skin.widgetId,
                "enableDailyHourlyHotspot",
                false
            ).also { skin.showEvent = it }

            if (enableHotspot) {
                views.setViewVisibility(R.id.changeForecastCurrentArea, View.VISIBLE)
                val displayDot = skin.showDailyHourlyHotspot ?: skin.prefs.getWidgetBoolean(
                    skin.widgetId,
                    "showDailyHourlyHotspot",
                    false
                ).also { skin.showDailyHourlyHotspot = it }
                if (displayDot) {
                    views.setViewVisibility(R.id.changeForecastSideIndicatorDaily, View.VISIBLE)
                    views.setViewVisibility(R.id.changeForecastSideIndicatorHourly, View.VISIBLE)

                } else {
                    views.setViewVisibility(R.id.changeForecastSideIndicatorDaily, View.GONE)
                    views.setViewVisibility(R.id.changeForecastSideIndicatorHourly, View.GONE)
                }
            } else {
                // With the hotspot off, the toggle area and both dots are hidden, though the
                // toggle's click intent stays attached.
                views.setViewVisibility(R.id.changeForecastCurrentArea, View.GONE)
                views.setViewVisibility(R.id.changeForecastSideIndicatorDaily, View.GONE)
                views.setViewVisibility(R.id.changeForecastSideIndicatorHourly, View.GONE)
            }
        }


        // Set for every widget, so in double-location mode the location text also opens the
        // location action, separate from the location panel above.
        setClickAction(
            context,
            appWidgetId,
            widgetSize,
            views,
            R.id.currentLocationText,
            "LOCATION_CLICKED",
            null
        )
        // The main panel catches taps outside the more specific views.
        setClickAction(
            context,
            appWidgetId,
            widgetSize,
            views,
            R.id.widgetMainPanel,
            "BACKGROUND_CLICKED",
            null
        )
        setClickAction(
            context,
            appWidgetId,
            widgetSize,
            views,
            R.id.currentTemperature,
            "TEMPERATURE_CLICKED",
            null
        )
        setClickAction(
            context,
            appWidgetId,
            widgetSize,
            views,
            R.id.weatherSeparator,
            "WEATHER_FORECAST",
            null
        )
    }

    /**
     * Maps a slot index to the icon and text ids of the extra-fields strip: 0 gives dayIcon1 and
     * dayIconString1, up to 9 for dayIcon10 and dayIconString10. Any other index leaves both ids
     * unchanged, so writes meant for an eleventh slot would land on the previously chosen slot, or
     * on id 0 before the first call.
     */
    fun setIconIds(i: Int) {
        when (i) {
            0 -> {
                iconViewId = R.id.dayIcon1
                textViewId = R.id.dayIconString1
            }
            1 -> {
                iconViewId = R.id.dayIcon2
                textViewId = R.id.dayIconString2
            }
            2 -> {
                iconViewId = R.id.dayIcon3
                textViewId = R.id.dayIconString3
            }
            3 -> {
                iconViewId = R.id.dayIcon4
                textViewId = R.id.dayIconString4
            }
            4 -> {
                iconViewId = R.id.dayIcon5
                textViewId = R.id.dayIconString5
            }
            5 -> {
                iconViewId = R.id.dayIcon6
                textViewId = R.id.dayIconString6
            }
            6 -> {
                iconViewId = R.id.dayIcon7
                textViewId = R.id.dayIconString7
            }
            7 -> {
                iconViewId = R.id.dayIcon8
                textViewId = R.id.dayIconString8
            }
            8 -> {
                iconViewId = R.id.dayIcon9
                textViewId = R.id.dayIconString9
            }
            9 -> {
                iconViewId = R.id.dayIcon10
                textViewId = R.id.dayIconString10
            }
            else -> {}
        }
    }

    /**
     * Writes the clock digits, AM/PM marker and date straight into the widget views as plain text,
     * in the skin location's time zone or the device zone. The zone rule matches getTimezoneId,
     * with the skin's isDisplayLocationTime in place of the double-location flag.
     */
    fun updateClockText(locations: Locations, views: RemoteViews, skin: WidgetSkin) {
        Timber.d("[wdg] updating text (t.o.)...")

        var myTimeCal: Calendar = Calendar.getInstance()
        // Index 0 keeps the device time unless the app does not follow the device location and the
        // skin asks for location time.
        if (skin.locationIndex != 0 || !myLocation.followMyLocation && skin.isDisplayLocationTime) {
            val tz = locations[skin.locationIndex].timezone
            myTimeCal = CalendarUtilities.getCalendar(tz)
        }

        val format: String
        // zeroPadHour is an app-wide preference (default true), not a per-widget one.
        val zeroPadHour = prefs.getBoolean("zeroPadHour", true)
        if (appSettings.use24HourFormat) { // use 24 hour time format
            format = if (zeroPadHour) "HH" else "H"
        } else { // use 12 hour time format
            format = if (zeroPadHour) "hh" else "h"
        }
        // Example at 19:05: 24-hour padded gives "19", 12-hour padded "07" and unpadded "7",
        // minutes "05" and the marker "PM" in the default locale; the marker text is written in
        // 24-hour mode too.
        views.setTextViewText(R.id.hours, SimpleDateFormat(format).format(myTimeCal.time))
        views.setTextViewText(R.id.minutes, SimpleDateFormat("mm").format(myTimeCal.time))
        views.setTextViewText(R.id.ampm, SimpleDateFormat("a").format(myTimeCal.time))
        val dateFormat = skin.dateFormat
        // The date uses the skin's own pattern, formatted in the default locale.
        views.setTextViewText(R.id.date, SimpleDateFormat(dateFormat).format(myTimeCal.time))
    }

    /**
     * Sets the start margin of a view inside the widget to [margin] pixels. RemoteViews can change
     * margins only from Android 12; older launchers keep the margin of the layout.
     */
    fun setViewMargin(views: RemoteViews, viewId: Int, margin: Float) {
        // Callers pass values from Resources.getDimension, which are already in pixels, hence
        // COMPLEX_UNIT_PX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setViewLayoutMargin(viewId, RemoteViews.MARGIN_START, margin, TypedValue.COMPLEX_UNIT_PX)
        }
    }

    /**
     * Weather provider id chosen for the widget being rendered (WidgetUpdateLoop sets it for each
     * widget from that widget's location).
     */
    var weatherServer: Int = 0

    /** Layouts with no forecast rows (the same compact layouts that hide the update time). */
    val layoutsWithoutForecast: List<Int>
        get() = layoutIds

    /** Widget sizes whose layouts have no next alarm, next event or system info row. */
    val sizesWithoutControls = listOf(11, 21)

    /**
     * Sends [action] to WidgetBroadcastReceiver when [viewId] is clicked, with the widget id, the
     * widget size and [extras]. The data URI holds the widget id, so each widget and action gets
     * its own PendingIntent.
     */
    fun setClickAction(
        context: Context,
        appWidgetId: Int,
        widgetSize: Int,
        views: RemoteViews,
        viewId: Int,
        action: String,
        extras: Array<Pair<String, Long>>?
    ) {
        val intent = Intent(context, WidgetBroadcastReceiver::class.java).apply {
            setAction(action)
            // Intents that differ only in extras match as the same PendingIntent, so a per-widget
            // data URI keeps two widgets' taps with the same action from sharing one intent.
            data = Uri.withAppendedPath(Uri.parse("com.zalrotra://widget/id/"), appWidgetId.toString())
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            putExtra("widget_size", widgetSize)
            // Extras are added as Long values; the event taps use this to send event_id.
            extras?.forEach { (key, value) -> putExtra(key, value) }
        }
        // Request code 0 for every view; FLAG_UPDATE_CURRENT replaces the extras of an existing
        // matching PendingIntent, which lets a new event_id or widget size replace an older one,
        // and FLAG_IMMUTABLE gives the explicit mutability flag newer Android versions require.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(viewId, pendingIntent)
    }

    /**
     * Shows the current condition icon in the widget icon view, or hides it when the widget's
     * "display_weather_icon" setting is off. A null condition shows the icon of code 0.
     */
    fun updateWeatherIcon(
        context: Context,
        views: RemoteViews,
        current: WeatherCurrentConditionV2?,
        skin: WidgetSkin
    ) {
        // Read from skin.prefs on every call rather than cached on the skin, so turning the icon
        // off takes effect on the next render.
        if (!skin.prefs.getWidgetBoolean(skin.widgetId, "display_weather_icon", true)) {
            views.setViewVisibility(R.id.widgetIcon, View.GONE)
            return
        }
        try {
            // Condition drawing goes through WidgetUtils.setConditionIcon; a failure is logged and
            // the icon view keeps its previous image.
            WidgetUtils.setConditionIcon(context, views, current, false)
        } catch (e: Exception) {
            Utilities.logException(e, context)
        }
    }

    /**
     * Fills the daily or hourly forecast rows (by the widget's forecast type) of the sizes that
     * [updateForecasts] does not cover.
     */
    fun updateForecast(
        context: Context,
        views: RemoteViews,
        layoutType: Int,
        widgetSize: Int,
        skin: WidgetSkin
    ) {
        // These five sizes return at once; for other sizes forecast type 0 selects the daily rows
        // and any other value the hourly rows.
        if (widgetSize in listOf(422, 423, 432, 433, 434)) return
        try {
            if (WidgetConstants.getForecastType(skin.widgetId, prefs) == 0) {
                views.setViewVisibility(R.id.dailyForecastLayout, View.VISIBLE)
                views.setViewVisibility(R.id.hourlyForecastLayout, View.GONE)
                WidgetDailyForecastUpdater.updateDailyForecast(
                    context, appConfig, appSettings, myLocation, prefs, views, widgetSize, skin
                )
            } else {
                views.setViewVisibility(R.id.dailyForecastLayout, View.GONE)
                views.setViewVisibility(R.id.hourlyForecastLayout, View.VISIBLE)
                WidgetHourlyForecastUpdater.update(
                    context, appConfig, appSettings, myLocation, prefs, views, widgetSize, skin
                )
            }
        } catch (e: Exception) {
            Utilities.logException(e, context)
        }
    }

    /** Fills the next alarm, next event and system info rows. */
    fun updateControls(
        context: Context,
        views: RemoteViews,
        layoutType: Int,
        widgetSize: Int,
        skin: WidgetSkin
    ) {
        // layoutType fills the widgetSize parameter of all three callees, and widgetSize fills the
        // layoutId parameter of the event and system info calls; updateNextEvent runs here before
        // setClickActions reads nextEventId.
        updateNextAlarm(context, views, layoutType, skin)
        updateNextEvent(context, views, layoutType, widgetSize, skin)
        updateSystemInfo(context, views, layoutType, widgetSize, skin)
    }

    /**
     * Renders every widget in appWidgetIds as type widgetSize (callers group ids by type), through
     * [WidgetUpdateLoop].
     */
    suspend fun updateWidgets(
        appWidgetIds: IntArray,
        worker: WidgetUpdateWorker,
        widgetSize: Int,
        appWidgetManager: AppWidgetManager
    ) = WidgetUpdateLoop(appWidgetIds, worker, widgetSize, appWidgetManager)()
}
