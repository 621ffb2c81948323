/*
 * Exposes the user's settings as computed properties, with many names sharing one backing value.
 * The default SharedPreferences are also watched in two ways. A change listener flags server or
 * display keys as they are written. update compares a snapshot of those keys with the previous
 * one, to catch changes the listener missed. Both paths only ever set weatherServerChanged and
 * displaySettingsChanged to true; clearing them is left to whoever reads them.
 */
package com.zalrotra.utilities

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateFormat
import androidx.preference.PreferenceManager
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt

/**
 * The user's settings, read from [Prefs] on every access so a change made anywhere is seen at
 * once.
 *
 * Units: temperature "c"/"f" is exposed as booleans; [windSpeedUnit], [pressureUnit],
 * [precipitationUnit] and [visibilityUnit] give the chosen [WeatherUnits] unit, read from the
 * stored value ("mph", "kmph", "mps", "knots" or "beaufort"; "mbar", "hpa", "inhg", "mmhg", ...;
 * "in", "mm" or "cm"; "mi", "km" or "m"). The other unit members ([windUnit], the
 * precipitation aliases, [units]) give the stored value itself, in lower case.
 *
 * Many members are alternative names for the same setting; the groups are:
 * - Celsius temperatures: [isCelsius], [useCelsius], [isTempCelsius], [isMetric], [metric],
 *   [temperatureUnit] (true for Celsius).
 * - "use_hourly_forecast", current conditions taken from the hourly forecast: [currentConditionOption],
 *   [currentConditionSource], [currentFromHourly], [useHourlyAsCurrent], [hourlyAsCurrent],
 *   [conditionSource], [useHourlyCondition], [useCurrentLocation], [weatherDataSource], [useMetric],
 *   [useDefaultLocation], [useGpsForLocation].
 * - "useMyLocation", the first location follows the device and its clock: [useMyLocation] and the
 *   other flags its callers pass where that is expected (see each member).
 */
@Singleton
class AppSettings @Inject constructor(
    @ApplicationContext context: Context,
    private val store: Prefs
) {

    /**
     * Holding the application context keeps this singleton from retaining an Activity. The given
     * context is used only when applicationContext is null.
     */
    private val appContext: Context = context.applicationContext ?: context

    /** Set when the weather server or a per-country server override changes. */
    @Volatile
    var weatherServerChanged: Boolean = false

    /** Set when a unit, format or theme preference that affects what is displayed changes. */
    @Volatile
    var displaySettingsChanged: Boolean = false

    private val sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(appContext)

    // SharedPreferences keeps listeners weakly, so this one is held in a field.
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key in SERVER_KEYS) weatherServerChanged = true
        // The listener is called on the main thread. The flags are @Volatile so that readers on
        // other threads see its writes.
        if (key in DISPLAY_KEYS) displaySettingsChanged = true
    }

    /** Values of the watched keys as of the last [update]. */
    private var lastSnapshot: Map<String, Any?> = snapshot()

    /**
     * Property initializers run in declaration order before this block, so sharedPreferences,
     * changeListener and the first snapshot already exist when the listener is registered. That
     * first snapshot is the baseline for the first update call.
     */
    init {
        sharedPreferences.registerOnSharedPreferenceChangeListener(changeListener)
    }

    // region temperature

    private val defaultTemperatureUnit: String
        get() = if (Locale.getDefault().country.uppercase(Locale.US) in FAHRENHEIT_COUNTRIES) "f" else "c"

    /**
     * Any stored value other than f, ignoring case and surrounding spaces, means Celsius: "F" and
     * " f " give Fahrenheit, and an unknown value gives Celsius. The default passed in comes from
     * the device locale's country, so a US locale starts in Fahrenheit.
     */
    private val celsius: Boolean
        get() = !store.getString("temperatureUnit", defaultTemperatureUnit).trim()
            .equals("f", ignoreCase = true)

    val isCelsius: Boolean get() = celsius

    val useCelsius: Boolean get() = celsius

    val isTempCelsius: Boolean get() = celsius

    /** Metric display follows the temperature unit: true for Celsius. */
    val isMetric: Boolean get() = celsius

    val metric: Boolean get() = celsius

    /** True when temperatures are shown in Celsius. */
    val temperatureUnit: Boolean get() = celsius

    fun temperatureUnit(): Boolean = celsius

    val useFahrenheit: Boolean get() = !celsius

    /** "C" or "F", to follow a degree sign. */
    fun temperatureSymbol(): String = if (celsius) "C" else "F"

    fun temperatureUnitSymbol(): String = temperatureSymbol()

    fun getTemperatureUnitSymbol(): String = temperatureSymbol()

    /** Whether temperatures show the dew point ("showDewPoint", default true). */
    val showDewPoint: Boolean get() = store.getBoolean("showDewPoint", true)

    /**
     * Another name for showDewPoint, reading the same key.
     */
    val temperatureOption: Boolean get() = showDewPoint

    /** Decimal places for temperatures ("temperatureDecimals", default 0). */
    val temperatureDecimals: Int get() = store.getInt(0, "temperatureDecimals").coerceIn(0, 2)

    val temperatureFormat: Int get() = temperatureDecimals

    /** True when temperatures are rounded to whole degrees. */
    val temperatureRounding: Boolean get() = temperatureDecimals == 0

    val temperaturePrecision: Boolean get() = temperatureRounding

    /**
     * Temperature alert thresholds in whole degrees Celsius. The preferences hold them in the
     * unit chosen for temperatures, so Fahrenheit values are converted.
     */
    val lowTempThreshold: Int get() = thresholdCelsius("lowTemperatureWarning", 0)

    val highTempThreshold: Int get() = thresholdCelsius("highTemperatureWarning", 30)

    private fun thresholdCelsius(key: String, defaultCelsius: Int): Int {
        // With no stored value, the default is returned as is, because it is already in Celsius.
        if (!store.contains(key)) return defaultCelsius
        // Prefs.getInt takes the default before the key, unlike getString and getBoolean.
        val stored = store.getInt(defaultCelsius, key)
        // The stored value is converted using the unit currently chosen. 86 °F gives 30, and 0 °F
        // gives -17.78, rounded to -18.
        return if (celsius) stored else ((stored - 32) * 5f / 9f).roundToInt()
    }

    // endregion

    // region wind, pressure, precipitation, visibility

    /** The stored wind speed unit ("windSpeedUnit", default "mph"), in lower case. */
    private val storedWindSpeedUnit: String
        get() = store.getString("windSpeedUnit", "mph").trim().lowercase(Locale.US)

    /** The chosen wind speed unit. */
    val windSpeedUnit: WeatherUnits.WindSpeedUnit
        get() = WeatherUnitUtilities.getWindSpeedUnit(storedWindSpeedUnit)

    fun windSpeedUnit(): WeatherUnits.WindSpeedUnit = windSpeedUnit

    /** The stored wind speed unit text, for example "kmph". */
    val windUnit: String get() = storedWindSpeedUnit

    /** True when wind speeds are shown on the Beaufort scale. */
    val windForceScale: Boolean get() = windSpeedUnit == WeatherUnits.WindSpeedUnit.beaufort

    /** Whether wind speeds include the direction ("showWindDirection", default true). */
    val showWindDirection: Boolean get() = store.getBoolean("showWindDirection", true)

    val windDirectionOption: Boolean get() = showWindDirection

    /** Whether wind gusts are shown ("showWindGust", default true). */
    val showWindGust: Boolean get() = store.getBoolean("showWindGust", true)

    /**
     * The strong wind alert threshold in km/h. The preference holds it in the chosen wind unit
     * (default 40 km/h).
     */
    val windAlertThreshold: Float
        get() {
            // An absent key returns the km/h default directly, without any unit conversion.
            if (!store.contains("strongWindWarning")) return 40f
            val stored = store.getInt(40, "strongWindWarning").toFloat()
            // The when has no else branch, so it compiles only while it covers every
            // WindSpeedUnit; a new unit needs a conversion here. For example, 25 mph gives about
            // 40.23 km/h, and 10 m/s gives 36.
            return when (windSpeedUnit) {
                WeatherUnits.WindSpeedUnit.mph -> stored * 1.609344f
                WeatherUnits.WindSpeedUnit.mps -> stored * 3.6f
                WeatherUnits.WindSpeedUnit.knots -> stored * 1.852f
                // The stored force indexes BEAUFORT_KMPH after clamping to 0..12. Force 6 gives 39
                // km/h, and 15 is treated as force 12, 118 km/h.
                WeatherUnits.WindSpeedUnit.beaufort ->
                    BEAUFORT_KMPH[stored.toInt().coerceIn(0, BEAUFORT_KMPH.size - 1)]
                WeatherUnits.WindSpeedUnit.kmph -> stored
            }
        }

    /**
     * Defaults to mbar. Like the other stored units, it is trimmed and lower-cased before
     * WeatherUnitUtilities maps it.
     */
    private val storedPressureUnit: String
        get() = store.getString("pressureUnit", "mbar").trim().lowercase(Locale.US)

    /** The chosen pressure unit ("pressureUnit", default mbar). */
    val pressureUnit: WeatherUnits.PressureUnit
        get() = WeatherUnitUtilities.getPressureUnit(storedPressureUnit)

    /** The stored precipitation unit ("precipitationUnit", default "in"), in lower case. */
    private val storedPrecipitationUnit: String
        get() = store.getString("precipitationUnit", "in").trim().lowercase(Locale.US)

    /** The chosen precipitation unit. */
    val precipitationUnit: WeatherUnits.PrecipitationUnit
        get() = WeatherUnitUtilities.getPrecipitationUnit(storedPrecipitationUnit)

    fun precipitationUnit(): WeatherUnits.PrecipitationUnit = precipitationUnit

    /** The stored precipitation unit text, for example "mm"; likewise the aliases below. */
    val precipitationUnitPref: String get() = storedPrecipitationUnit

    val precipitationUnitSetting: String get() = storedPrecipitationUnit

    val precipitationMode: String get() = storedPrecipitationUnit

    val precipitationSetting: String get() = storedPrecipitationUnit

    fun precipitationSetting(): String = storedPrecipitationUnit

    val precipitationType: String get() = storedPrecipitationUnit

    /** Whether precipitation amounts are shown ("showPrecipValues", default true). */
    val showPrecipValues: Boolean get() = store.getBoolean("showPrecipValues", true)

    private val storedVisibilityUnit: String
        get() = store.getString("visibilityUnit", "mi").trim().lowercase(Locale.US)

    /** The chosen visibility (distance) unit ("visibilityUnit", default miles). */
    val visibilityUnit: WeatherUnits.VisibilityUnit
        get() = WeatherUnitUtilities.getVisibilityUnit(storedVisibilityUnit)

    /** The stored form of every unit, keyed by its preference key. */
    val units: Map<String, String>
        get() = mapOf(
            "temperatureUnit" to if (celsius) "c" else "f",
            "windSpeedUnit" to storedWindSpeedUnit,
            "pressureUnit" to storedPressureUnit,
            "precipitationUnit" to storedPrecipitationUnit,
            "visibilityUnit" to storedVisibilityUnit
        )

    /** True when the user has stored any unit of their own instead of relying on the defaults. */
    val useCustomUnits: Boolean get() = UNIT_KEYS.any { store.contains(it) }

    // endregion

    // region date and time

    private val use24Hour: Boolean
        get() = store.getBoolean("display24HourTime", DateFormat.is24HourFormat(appContext))

    /**
     * All three read display24HourTime, which falls back to the system's 24-hour setting when
     * unset.
     */
    val use24HourFormat: Boolean get() = use24Hour

    val is24Hour: Boolean get() = use24Hour

    val use24HourClock: Boolean get() = use24Hour

    /** The second switch of the initial setup screen, the 24-hour clock. */
    val secondToggleEnabled: Boolean get() = use24Hour

    /**
     * At 14:05, the patterns give 14:05, or 2:05 followed by the locale's PM marker.
     */
    private val timePattern: String get() = if (use24Hour) "HH:mm" else "h:mm a"

    /** SimpleDateFormat pattern for times: "HH:mm" or "h:mm a". */
    val timeFormat: String get() = timePattern

    fun timeFormat(): String = timePattern

    /**
     * The property timeFormat already compiles to a getter named getTimeFormat, so this function
     * needs another JVM name to avoid a clashing signature. Kotlin callers still write
     * getTimeFormat().
     */
    @JvmName("timeFormatPattern")
    fun getTimeFormat(): String = timePattern

    /** The time pattern, as used for the clock line of the current conditions card. */
    val timeZoneId: String get() = timePattern

    /** The time pattern, first of the two labels of the share screen. */
    val primaryLabel: String get() = timePattern

    /**
     * A blank stored pattern, such as an empty string or only spaces, falls back to M/d. A
     * non-blank pattern is used unchanged.
     */
    private val datePattern: String
        get() = store.getString("dailyForecastDateFormat", "M/d").ifBlank { "M/d" }

    /** SimpleDateFormat pattern for day and month ("dailyForecastDateFormat", default "M/d"). */
    val dateFormat: String get() = datePattern

    fun dateFormat(): String = datePattern

    /**
     * Renamed on the JVM for the same reason as getTimeFormat, because dateFormat's getter takes
     * the name getDateFormat.
     */
    @JvmName("dateFormatPatternValue")
    fun getDateFormat(): String = datePattern

    val dateFormatPattern: String get() = datePattern

    val shortDateFormat: String get() = datePattern

    /** The date pattern, as used for the date part of the current conditions card. */
    val secondTimeZone: String get() = datePattern

    /** Today's date in the device time zone, formatted with [dateFormat]. */
    fun dateText(): String = try {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. If the
        // constructor rejects the pattern, for example one with an unquoted unknown letter, it
        // throws IllegalArgumentException and the default pattern is used instead.
        SimpleDateFormat(datePattern, Locale.getDefault()).format(Date())
    } catch (e: IllegalArgumentException) {
        SimpleDateFormat("M/d", Locale.getDefault()).format(Date())
    }

    /**
     * The time zone id used for the current location: the device zone, which the first location
     * follows when it tracks the device.
     */
    fun getActiveTimeZone(): String = TimeZone.getDefault().id

    /**
     * Reads TimeZone.getDefault on each call, so a change of the device zone shows at the next
     * call.
     */
    fun secondaryLabel(): String = getActiveTimeZone()

    // endregion

    // region icons and themes

    private val iconThemeValue: Int get() = store.getInt(1, "weatherIconsTheme")

    /** The weather icon set ("weatherIconsTheme", default 1). */
    val weatherIconTheme: Int get() = iconThemeValue

    val iconTheme: Int get() = iconThemeValue

    fun iconTheme(): Int = iconThemeValue

    val iconSet: Int get() = iconThemeValue

    val iconPack: Int get() = iconThemeValue

    private val backgroundTheme: Int get() = store.getInt(0, "weatherTheme")

    /** The weather background theme ("weatherTheme", 0 is the default background). */
    val themeId: Int get() = backgroundTheme

    val themeIndex: Int get() = backgroundTheme

    val appTheme: Int get() = backgroundTheme

    val skinNumber: Int get() = backgroundTheme

    val wallpaperBackground: Int get() = backgroundTheme

    /** The notification style ("notificationTheme", default 2; always 2 from Android 12 on). */
    val notificationStyle: Int
        get() {
            if (android.os.Build.VERSION.SDK_INT >= 31) return 2
            // Out-of-range stored values are clamped: 5 reads as 2, and -1 reads as 0.
            return store.getInt(2, "notificationTheme").coerceIn(0, 2)
        }

    // endregion

    // region weather data and location

    /** The weather server id ("weatherServer", default 7). */
    val weatherServer: Int get() = store.getInt(7, "weatherServer")

    /**
     * Both private flags default to false, and every alias in their groups reads one of them
     * afresh on each access.
     */
    private val myLocation: Boolean get() = store.getBoolean("useMyLocation", false)

    private val hourlyCurrent: Boolean get() = store.getBoolean("use_hourly_forecast", false)

    /** Whether the first location follows the device position ("useMyLocation"). */
    val useMyLocation: Boolean get() = myLocation

    /** Current conditions come from the hourly forecast ("use_hourly_forecast"). */
    val currentConditionOption: Boolean get() = hourlyCurrent

    val currentConditionSource: Boolean get() = hourlyCurrent

    val currentFromHourly: Boolean get() = hourlyCurrent

    val useHourlyAsCurrent: Boolean get() = hourlyCurrent

    val hourlyAsCurrent: Boolean get() = hourlyCurrent

    val conditionSource: Boolean get() = hourlyCurrent

    val useHourlyCondition: Boolean get() = hourlyCurrent

    val useCurrentLocation: Boolean get() = hourlyCurrent

    val weatherDataSource: Boolean get() = hourlyCurrent

    val useMetric: Boolean get() = hourlyCurrent

    val useDefaultLocation: Boolean get() = hourlyCurrent

    val useGpsForLocation: Boolean get() = hourlyCurrent

    /** The first location uses the device clock ("useMyLocation"). */
    val currentFromDaily: Boolean get() = myLocation

    val useDailyAsCurrent: Boolean get() = myLocation

    val interpolateCurrent: Boolean get() = myLocation

    val conditionMode: Boolean get() = myLocation

    val useDailyCondition: Boolean get() = myLocation

    val useFallbackData: Boolean get() = myLocation

    val currentInterpolated: Boolean get() = myLocation

    val weatherDataOption: Boolean get() = myLocation

    val weatherDataSettings: Boolean get() = myLocation

    val useSystemLocale: Boolean get() = myLocation

    val useWeatherCache: Boolean get() = myLocation

    val useMockGpsForLocation: Boolean get() = myLocation

    val hourlyIndexSetting: Boolean get() = myLocation

    val hourlySetting: Boolean get() = myLocation

    val isHourlyIndexEnabled: Boolean get() = myLocation

    val useDeviceTimeZone: Boolean get() = myLocation

    val useDeviceTime: Boolean get() = myLocation

    val isLocalDataOn: Boolean get() = myLocation

    /** Whether the first location follows the device, as passed to the hourly index lookup. */
    val prefs: Boolean get() = myLocation

    // endregion

    // region alpha features

    /** Experimental features, switched on from the about screen ("enable_alpha_features"). */
    var enableAlphaFeatures: Boolean
        get() = store.getBoolean("enable_alpha_features", false)
        set(value) = store.putBoolean("enable_alpha_features", value)

    /** Weather alerts are fetched and logged even when turned off, while alpha features are on. */
    val debugAlerts: Boolean get() = enableAlphaFeatures

    // endregion

    /**
     * Compares the watched preferences with their values at the previous call and raises
     * [displaySettingsChanged] or [weatherServerChanged] for changes the listener did not see,
     * such as an import of a settings file. The flags are left for their readers to clear.
     */
    fun update() {
        val current = snapshot()
        val previous = lastSnapshot
        // Values are compared with equals, so a removed key, which reads as null, also counts as a
        // change. A flag the listener already set stays set.
        if (SERVER_KEYS.any { current[it] != previous[it] }) weatherServerChanged = true
        if (DISPLAY_KEYS.any { current[it] != previous[it] }) displaySettingsChanged = true
        // The baseline moves only after both comparisons, so each change is reported by one update
        // call. A second call with no writes in between raises nothing.
        lastSnapshot = current
    }

    /**
     * Writes all pending preference changes to disk before returning, so a following backup or
     * process exit sees them. Returns false if the write failed.
     */
    fun commit(): Boolean = sharedPreferences.edit().commit()

    private fun snapshot(): Map<String, Any?> {
        // If reading all preferences throws, every watched key reads as null. The next successful
        // snapshot then differs for each key that is stored, raising the flag of its group.
        val all = try {
            sharedPreferences.all
        } catch (e: Exception) {
            emptyMap<String, Any?>()
        }
        // The map always holds all twelve watched keys, with null for those not stored, so the
        // comparisons in update never miss a key.
        return (SERVER_KEYS + DISPLAY_KEYS).associateWith { all[it] }
    }

    private companion object {
        val SERVER_KEYS = setOf("weatherServer", "use_nws_for_usa_locations", "use_aemet_for_es_locations")

        /**
         * The server keys and display keys do not overlap, so a change to one key raises exactly
         * one flag.
         */
        val DISPLAY_KEYS = setOf(
            "windSpeedUnit", "weatherIconsTheme", "dailyForecastDateFormat", "display24HourTime",
            "weatherTheme", "visibilityUnit", "precipitationUnit", "pressureUnit", "temperatureUnit"
        )

        /**
         * The same five unit keys as in DISPLAY_KEYS, kept in a list for useCustomUnits.
         * useCustomUnits is true as soon as any one of them is stored, even when the stored value
         * equals its default.
         */
        val UNIT_KEYS = listOf(
            "temperatureUnit", "windSpeedUnit", "pressureUnit", "precipitationUnit", "visibilityUnit"
        )

        /** Countries that show temperatures in Fahrenheit by default. */
        val FAHRENHEIT_COUNTRIES = setOf("US", "LR", "MM", "BS", "BZ", "KY", "PW", "FM", "MH")

        /** Lower bound in km/h of each Beaufort force, 0 to 12. */
        val BEAUFORT_KMPH = floatArrayOf(0f, 1f, 6f, 12f, 20f, 29f, 39f, 50f, 62f, 75f, 89f, 103f, 118f)
    }
}
