/*
 * Keeps per-widget settings in step with one shared set of values in Prefs, and trims entries from
 * preference screens. The set*Defaults methods read each key stored for one widget, falling back
 * to a fixed value, and write it under the shared key that takes no widget id. The copy*Prefs
 * methods do the reverse and write the shared values into one widget's keys. The clear* methods
 * remove one widget's keys. Because the shared values belong to no single widget, whichever set*
 * call ran last decides what every later copy writes, so setDefaultsForWidget runs all set* calls
 * before any copy.
 */
package com.zalrotra.transparentclockweather.preferences

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import com.zalrotra.pressure.prefs.PressureColorPrefKeys
import com.zalrotra.utilities.Prefs
import com.zalrotra.widgets.colorpicker.views.prefs.ColorPickerPrefKeys

import sg.bigo.ads.common.o.txz.XuNwYzCXTXT

/**
 * A singleton whose only fields are the id arrays below; every method takes the Prefs or fragment
 * it works on as a parameter, so calls keep no state between them here.
 */
object WidgetPrefsUtilities {

    // removes the preference only when widgetId is one of targetWidgetIds
    fun removePreferenceForWidget(
        fragment: PreferenceFragmentCompat?,
        screenKey: String,
        preferenceKey: String?,
        targetWidgetIds: IntArray?,
        widgetId: Int
    ) {
        // The try also covers failures raised inside removePreferenceFromGroup, such as a null
        // preferenceKey hitting its non-null assertion.
        try {
            // A null targetWidgetIds throws at this assertion, is caught below and printed, and
            // nothing is removed.
            for (element in targetWidgetIds!!) {
                // Example: widgetId 21 with PAIR_ITEM_IDS (11, 21) fails on 11, matches on 21 and
                // removes the preference once; with EMPTY_ITEM_IDS the loop body never runs.
                if (element == widgetId) {
                    removePreferenceFromGroup(fragment, screenKey, preferenceKey)
                    // Returning on the first match means an id listed twice still triggers only
                    // one removal attempt.
                    return
                }
            }
        } catch (e: Exception) {
            // The exception is printed and swallowed, so the caller cannot tell a failed removal
            // from a widget that simply was not listed.
            e.printStackTrace()
        }
    }

    /**
     * These IntArray fields are mutable arrays; val fixes only the reference, so writing an
     * element changes the list seen by every caller.
     */
    val FIRST_ITEM_ONLY_IDS = intArrayOf(511)

    val STANDARD_ITEM_IDS = intArrayOf(511, 11, 21, 411, 412)

    val BASIC_ITEM_IDS = intArrayOf(511, 11)

    val HOURLY_ITEM_IDS = intArrayOf(511, 424)

    val PAIR_ITEM_IDS = intArrayOf(11, 21)

    /**
     * Same contents as PAIR_ITEM_IDS but a separate array instance, so changing one does not
     * change the other.
     */
    val PAIR_ITEM_IDS_2 = intArrayOf(11, 21)

    val WEATHER_ITEM_IDS = intArrayOf(511, 411, 412, 11, 21)

    val WEATHER_ITEM_IDS_2 = intArrayOf(511, 411, 412, 11, 21)

    val EXTENDED_ITEM_IDS = intArrayOf(411, 412, 11, 21, 41, 42, 425, 422, 423, 52, 424)

    /**
     * This is the same array instance as EXTENDED_ITEM_IDS, not a copy; an element written through
     * either name shows up in both.
     */
    val EXTENDED_ITEM_IDS_2 = EXTENDED_ITEM_IDS

    /**
     * Also the same instance as EXTENDED_ITEM_IDS, so all three EXTENDED names share one array.
     */
    val EXTENDED_ITEM_IDS_3 = EXTENDED_ITEM_IDS_2

    val LARGE_ITEM_IDS = intArrayOf(411, 412, 11, 21, 41, 42, 425, 434, 422, 423, 432, 433, 52, 424)

    val FULL_ITEM_IDS = intArrayOf(511, 411, 412, 11, 21, 41, 42, 425, 434, 422, 423, 52, 424)

    val ALL_ITEM_IDS = intArrayOf(511, 411, 412, 11, 21, 41, 42, 421, 422, 423, 432, 433, 52, 424)

    val SMALL_SET_IDS = intArrayOf(511, 411, 412, 11, 21, 422, 423)

    /**
     * Holds 511 at the end rather than the start; order does not affect removePreferenceForWidget,
     * which only checks membership.
     */
    val ITEM_IDS_WITH_511_LAST = intArrayOf(411, 412, 11, 21, 41, 42, 425, 434, 422, 423, 52, 424, 511)

    val WEATHER_ITEM_IDS_3 = intArrayOf(511, 411, 412, 11, 21)

    val COMPACT_ITEM_IDS = intArrayOf(511, 11, 21, 41, 42, 425, 421, 52, 424)

    val MEDIUM_ITEM_IDS = intArrayOf(511, 411, 412, 11, 21, 41, 425, 434, 422, 423, 424)

    val BASIC_ITEM_IDS_2 = intArrayOf(511, 411, 412, 11, 21)

    val MINIMAL_ITEM_IDS = intArrayOf(511, 411, 412)

    /**
     * Passed as targetWidgetIds, this list matches no widget, so nothing is ever removed.
     */
    val EMPTY_ITEM_IDS = intArrayOf()

    val SINGLE_ITEM_IDS = intArrayOf(511)

    val MINIMAL_ITEM_IDS_2 = intArrayOf(511, 411, 412)


    // copies the settings of widgetId into the shared prefs, then from there into defaultWidgetId
    fun setDefaultsForWidget(prefs: Prefs, widgetId: Int, defaultWidgetId: Int) {
        // All six set* calls must finish before the copies begin; a copy run earlier would write
        // whatever the shared keys held before, not widgetId's settings.
        setAppearanceDefaults(widgetId, prefs)

        setDisplayDefaults(widgetId, prefs)
        setHotspotDefaults(widgetId, prefs)
        setColorDefaults(widgetId, prefs)
        setAlarmDateDefaults(widgetId, prefs)
        setNextEventDefaults(widgetId, prefs)

        // From here on the shared keys hold widgetId's values (or each key's fallback), and each
        // copy writes them under defaultWidgetId.
        copyAppearancePrefs(defaultWidgetId, prefs)
        copyDisplayPrefs(defaultWidgetId, prefs)
        copyHotspotPrefs(defaultWidgetId, prefs)
        copyColorPrefs(defaultWidgetId, prefs)
        copyAlarmDatePrefs(defaultWidgetId, prefs)
        copyNextEventPrefs(defaultWidgetId, prefs)
    }

    /**
     * Removes the display toggles stored for widgetId; every call passes widgetId, so only that
     * widget's entries are targeted.
     */
    fun clearDisplayPrefs(widgetId: Int, prefs: Prefs) {
        prefs.remove(widgetId, "display_3_hour_forecast_on_widget")

        prefs.remove(widgetId, "displayLocationInfo")
        prefs.remove(widgetId, "displayExtendedLocationName")
        prefs.remove(widgetId, "abbreviateState")
        prefs.remove(widgetId, "display_hilo_panel")
        prefs.remove(widgetId, "displayWeatherUpdateTimeOnWidget")

        prefs.remove(widgetId, "display_system_info_panel")
        prefs.remove(widgetId, "ewDisplayFeelsLike")
        prefs.remove(widgetId, "ewDisplayWind")
        prefs.remove(widgetId, "ewDisplayWindDirIcon")
        prefs.remove(widgetId, "ewDisplayHumidity")
        prefs.remove(widgetId, "ewDisplayPressure")
        prefs.remove(widgetId, "ewDisplayChanceOfRain")
        prefs.remove(widgetId, "ewDisplayDewPoint")
        prefs.remove(widgetId, "ewDisplayUVIndex")
        prefs.remove(widgetId, "ewDisplayMoonPhase")
        prefs.remove(widgetId, "ewDisplaySunriseSunset")
    }

    /**
     * Removes the colour keys stored for widgetId, including background and app-icon colours and
     * one key defined by another module.
     */
    fun clearColorPrefs(widgetId: Int, prefs: Prefs) {
        prefs.remove(widgetId, "timeColor")
        prefs.remove(widgetId, "dateColor")
        prefs.remove(widgetId, "amPmColor")
        prefs.remove(widgetId, "weekNumberColor")
        prefs.remove(widgetId, "systemInfoColor")
        prefs.remove(widgetId, "nextAlarmColor")
        prefs.remove(widgetId, "nextEventColor")
        prefs.remove(widgetId, "locationColor")
        prefs.remove(widgetId, "weatherConditionColor")
        prefs.remove(widgetId, "temperatureColor")
        prefs.remove(widgetId, "hiColor")
        prefs.remove(widgetId, "loColor")

        prefs.remove(widgetId, "feelsLikeColor")
        prefs.remove(widgetId, "windSpeedColor")
        prefs.remove(widgetId, "humidityColor")
        prefs.remove(widgetId, "baroPressureColor")
        prefs.remove(widgetId, "chanceOfRainColor")
        prefs.remove(widgetId, "dewPointColor")
        prefs.remove(widgetId, "uvIndexColor")
        prefs.remove(widgetId, "airQualityIndexColor")
        prefs.remove(widgetId, "sunriseColor")
        prefs.remove(widgetId, "sunsetColor")

        prefs.remove(widgetId, "widgetBgColor")
        // The key comes from PressureColorPrefKeys rather than a literal, so a change to that
        // constant changes what is removed here.
        prefs.remove(widgetId, PressureColorPrefKeys.PREF_KEY)
        prefs.remove(widgetId, "widgetAppIconsColor")
    }

    /**
     * Wipes the appearance, display, hotspot, colour, alarm/date and next-event keys for each id
     * in widgetIds, in that order.
     */
    fun clearAllWidgetPrefs(prefs: Prefs, widgetIds: IntArray) {
        try {
            // An empty widgetIds array removes nothing and returns at once.
            for (widgetId in widgetIds) {
                prefs.remove(widgetId, "widget_icon_size_incr")
                prefs.remove(widgetId, "fontname")
                prefs.remove(widgetId, "timeFontSelection")
                prefs.remove(widgetId, "font_size_incr")
                prefs.remove(widgetId, "draw_widget_text_shadow")

                // These three groups go through the per-group helpers, so a key added to one of
                // them is also cleared here.
                clearDisplayPrefs(widgetId, prefs)
                clearHotspotPrefs(widgetId, prefs)
                clearColorPrefs(widgetId, prefs)

                prefs.remove(widgetId, "displayNextAlarm")
                prefs.remove(widgetId, "displayDateInfo")
                prefs.remove(widgetId, "widget_date_format")
                prefs.remove(widgetId, "displayWeekNumber")
                prefs.remove(widgetId, "displaySeconds")
                prefs.remove(widgetId, "ampm_padding")

                // next event
                prefs.remove(widgetId, "displayNextEvent")
                prefs.remove(widgetId, "excludeWholeDayEvents")
                prefs.remove(widgetId, "eventPeriod")
                prefs.remove(widgetId, "nextEventDateFormat")
            }
        } catch (e: java.lang.Exception) {
            // The catch sits outside the loop, so an exception for one widget stops the removal
            // for every widget after it in the array.
            e.printStackTrace()
        }
    }

    /**
     * Removes the tap-action settings stored for widgetId, covering the enable flags, the package
     * and class names for hour, minutes and date taps, and the vibrate flag.
     */
    fun clearHotspotPrefs(widgetId: Int, prefs: Prefs) {
        prefs.remove(widgetId, "enableDailyHourlyHotspot")
        prefs.remove(widgetId, "enableLocationHotspot")
        prefs.remove(widgetId, "showDailyHourlyHotspot")
        prefs.remove(widgetId, "useDefaultAlarmApplication")
        prefs.remove(widgetId, "hourClickPackageName")
        prefs.remove(widgetId, "hourClickClassName")
        prefs.remove(widgetId, "useDefaultMinutesAction")
        prefs.remove(widgetId, "minutesClickPackageName")
        prefs.remove(widgetId, "minutesClickClassName")
        prefs.remove(widgetId, "useDefaultDateAction")
        prefs.remove(widgetId, "dateClickPackageName")
        prefs.remove(widgetId, "dateClickClassName")
        prefs.remove(widgetId, "vibrateOnTouch")
    }

    /**
     * Each block reads the widget's value with getBoolean(widgetId, key, fallback) and stores it
     * with setBoolean(key, value) under the shared key.
     */
    fun setDisplayDefaults(widgetId: Int, prefs: Prefs) {
        prefs.setBoolean(
            "display_3_hour_forecast_on_widget",
            prefs.getBoolean(widgetId, "display_3_hour_forecast_on_widget", false)
        )

        // Example: if widget 7 never stored displayLocationInfo, the read yields the fallback true
        // and the shared key is set to true, overwriting any earlier shared value.
        prefs.setBoolean(
            "displayLocationInfo",
            prefs.getBoolean(widgetId, "displayLocationInfo", true)
        )
        prefs.setBoolean(
            "displayExtendedLocationName",
            prefs.getBoolean(widgetId, "displayExtendedLocationName", false)
        )
        prefs.setBoolean(
            "abbreviateState",
            prefs.getBoolean(widgetId, "abbreviateState", false)
        )
        prefs.setBoolean(
            "display_hilo_panel",
            prefs.getBoolean(widgetId, "display_hilo_panel", true)
        )
        prefs.setBoolean(
            "displayWeatherUpdateTimeOnWidget",
            prefs.getBoolean(widgetId, "displayWeatherUpdateTimeOnWidget", false)
        )

        prefs.setBoolean(
            "display_system_info_panel",
            prefs.getBoolean(widgetId, "display_system_info_panel", true)
        )
        prefs.setBoolean(
            "ewDisplayFeelsLike",
            prefs.getBoolean(widgetId, "ewDisplayFeelsLike", true)
        )
        prefs.setBoolean(
            "ewDisplayWind",
            prefs.getBoolean(widgetId, "ewDisplayWind", false)
        )
        prefs.setBoolean(
            "ewDisplayWindDirIcon",
            prefs.getBoolean(widgetId, "ewDisplayWindDirIcon", false)
        )
        prefs.setBoolean(
            "ewDisplayHumidity",
            prefs.getBoolean(widgetId, "ewDisplayHumidity", true)
        )
        prefs.setBoolean(
            "ewDisplayPressure",
            prefs.getBoolean(widgetId, "ewDisplayPressure", true)
        )
        // The key here comes from a constant on XuNwYzCXTXT, and the same constant is used for
        // both the read and the write.
        prefs.setBoolean(
            XuNwYzCXTXT.bSMBYvfKyddlu,
            prefs.getBoolean(widgetId, XuNwYzCXTXT.bSMBYvfKyddlu, true)
        )
        prefs.setBoolean(
            "ewDisplayDewPoint",
            prefs.getBoolean(widgetId, "ewDisplayDewPoint", true)
        )
        prefs.setBoolean(
            "ewDisplayUVIndex",
            prefs.getBoolean(widgetId, "ewDisplayUVIndex", true)
        )
        prefs.setBoolean(
            "ewDisplayMoonPhase",
            prefs.getBoolean(widgetId, "ewDisplayMoonPhase", true)
        )
        prefs.setBoolean(
            "ewDisplaySunriseSunset",
            prefs.getBoolean(widgetId, "ewDisplaySunriseSunset", true)
        )
        // Unlike the other keys in this method, display_weather_icon has no matching removal in
        // clearDisplayPrefs.
        prefs.setBoolean(
            "display_weather_icon",
            prefs.getBoolean(widgetId, "display_weather_icon", true)
        )
    }

    /**
     * Copies the font, size, shadow, background and theme settings of widgetId into the shared
     * keys.
     */
    fun setAppearanceDefaults(widgetId: Int, prefs: Prefs) {
        prefs.setString("fontname", prefs.getString(widgetId, "fontname", ""))
        // Int calls put the value before the key: getInt(widgetId, fallback, key) and
        // setInt(value, key); here a widget with no stored font_size_incr yields -100.
        prefs.setInt(prefs.getInt(widgetId, -100, "font_size_incr"), "font_size_incr")
        prefs.setInt(
            prefs.getInt(widgetId, 0, "widget_icon_size_incr"),
            "widget_icon_size_incr"
        )
        prefs.setInt(
            prefs.getInt(widgetId, 0, "widget_text_size_incr"),
            "widget_text_size_incr"
        )
        prefs.setBoolean(
            "draw_widget_text_shadow",
            prefs.getBoolean(widgetId, "draw_widget_text_shadow", true)
        )
        prefs.setInt(
            prefs.getInt(widgetId, 0, "widgetBgColor"),
            "widgetBgColor"
        )
        // A widget with no stored widgetBgTrans100 writes the fallback 255 to the shared key.
        prefs.setInt(
            prefs.getInt(widgetId, 255, "widgetBgTrans100"),
            "widgetBgTrans100"
        )
        // theme is kept as a string, so the fallback is the string "0", not an int.
        prefs.setString("theme", prefs.getString(widgetId, "theme", "0"))
        // background images containing "pro" are not copied
        val backImage = prefs.getString(widgetId, "widgetBackImage", "")
        // Example: "pro_wood" is skipped and the shared widgetBackImage keeps its earlier value,
        // while "wood" is copied; the check is case-sensitive, so "PRO_wood" is copied.
        if (!backImage.contains("pro")) {
            prefs.setString("widgetBackImage", backImage)
        }
    }

    /**
     * Copies each colour of widgetId to the shared key; any colour the widget has not stored is
     * written as -1.
     */
    fun setColorDefaults(widgetId: Int, prefs: Prefs) {
        prefs.setInt(
            prefs.getInt(widgetId, -1, "timeColor"),
            "timeColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "dateColor"),
            "dateColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "amPmColor"),
            "amPmColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "weekNumberColor"),
            "weekNumberColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "systemInfoColor"),
            "systemInfoColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "nextAlarmColor"),
            "nextAlarmColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "nextEventColor"),
            "nextEventColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "locationColor"),
            "locationColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "weatherConditionColor"),
            "weatherConditionColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "temperatureColor"),
            "temperatureColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "hiColor"),
            "hiColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "loColor"),
            "loColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "feelsLikeColor"),
            "feelsLikeColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "windSpeedColor"),
            "windSpeedColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "humidityColor"),
            "humidityColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "baroPressureColor"),
            "baroPressureColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "chanceOfRainColor"),
            "chanceOfRainColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "dewPointColor"),
            "dewPointColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "uvIndexColor"),
            "uvIndexColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "airQualityIndexColor"),
            "airQualityIndexColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "sunriseColor"),
            "sunriseColor"
        )
        prefs.setInt(
            prefs.getInt(widgetId, -1, "sunsetColor"),
            "sunsetColor"
        )
    }

    /**
     * Copies the next-event settings of widgetId into the shared keys.
     */
    fun setNextEventDefaults(widgetId: Int, prefs: Prefs) {
        prefs.setBoolean(
            "displayNextEvent",
            prefs.getBoolean(widgetId, "displayNextEvent", true)
        )
        prefs.setBoolean(
            "excludeWholeDayEvents",
            prefs.getBoolean(widgetId, "excludeWholeDayEvents", false)
        )
        // eventPeriod falls back to 7 when the widget has none stored.
        prefs.setInt(prefs.getInt(widgetId, 7, "eventPeriod"), "eventPeriod")
        prefs.setString(
            "nextEventDateFormat",
            prefs.getString(widgetId, "nextEventDateFormat", "MM/dd")
        )
    }

    /**
     * Copies the hotspot and tap-action settings of widgetId into the shared keys; package and
     * class names fall back to empty strings.
     */
    fun setHotspotDefaults(widgetId: Int, prefs: Prefs) {

        prefs.setBoolean(
            "enableDailyHourlyHotspot",
            prefs.getBoolean(widgetId, "enableDailyHourlyHotspot", false)
        )
        prefs.setBoolean(
            "enableLocationHotspot",
            prefs.getBoolean(widgetId, "enableLocationHotspot", false)
        )
        prefs.setBoolean(
            "showDailyHourlyHotspot",
            prefs.getBoolean(widgetId, "showDailyHourlyHotspot", false)
        )
        // The three useDefault* flags fall back to true, while the hotspot enable and show flags
        // fall back to false.
        prefs.setBoolean(
            "useDefaultAlarmApplication",
            prefs.getBoolean(widgetId, "useDefaultAlarmApplication", true)
        )
        prefs.setString(
            "hourClickPackageName",
            prefs.getString(widgetId, "hourClickPackageName", "")
        )
        prefs.setString(
            "hourClickClassName",
            prefs.getString(widgetId, "hourClickClassName", "")
        )
        prefs.setBoolean(
            "useDefaultMinutesAction",
            prefs.getBoolean(widgetId, "useDefaultMinutesAction", true)
        )
        prefs.setString(
            "minutesClickPackageName",
            prefs.getString(widgetId, "minutesClickPackageName", "")
        )
        prefs.setString(
            "minutesClickClassName",
            prefs.getString(widgetId, "minutesClickClassName", "")
        )
        prefs.setBoolean(
            "useDefaultDateAction",
            prefs.getBoolean(widgetId, "useDefaultDateAction", true)
        )
        prefs.setString(
            "dateClickPackageName",
            prefs.getString(widgetId, "dateClickPackageName", "")
        )
        prefs.setString(
            "dateClickClassName",
            prefs.getString(widgetId, "dateClickClassName", "")
        )
        prefs.setBoolean(
            "vibrateOnTouch",
            prefs.getBoolean(widgetId, "vibrateOnTouch", true)
        )
    }

    /**
     * Copies the alarm, date and seconds settings of widgetId into the shared keys.
     */
    fun setAlarmDateDefaults(widgetId: Int, prefs: Prefs) {

        prefs.setBoolean(
            "displayNextAlarm",
            prefs.getBoolean(widgetId, "displayNextAlarm", true)
        )
        prefs.setBoolean(
            "displayDateInfo",
            prefs.getBoolean(widgetId, "displayDateInfo", true)
        )
        prefs.setString(
            "widget_date_format",
            prefs.getString(widgetId, "widget_date_format", "EEEE, MMMM dd")
        )
        prefs.setBoolean(
            "displayWeekNumber",
            prefs.getBoolean(widgetId, "displayWeekNumber", false)
        )
        prefs.setBoolean(
            "displaySeconds",
            prefs.getBoolean(widgetId, "displaySeconds", false)
        )
        // ampm_padding is an int and falls back to 0.
        prefs.setInt(
            prefs.getInt(widgetId, 0, "ampm_padding"),
            "ampm_padding"
        )
    }

    /**
     * Looks up a screen and a preference by key in the fragment and removes the preference through
     * that screen; a null fragment or a missing screen makes it a no-op.
     */
    fun removePreferenceFromGroup(
        fragment: PreferenceFragmentCompat?,
        screenKey: String,
        preferenceKey: String?
    ) {
        if (fragment != null) {
            // The screen lookup only gates the removal; the preference itself is searched for
            // across the whole fragment at the next step.
            val parent = fragment.findPreference<PreferenceScreen>(screenKey)
            if (parent != null) {
                // A null preferenceKey fails this assertion and throws; removePreferenceForWidget
                // catches that, but a direct caller does not.
                val preference = fragment.findPreference<Preference>(preferenceKey!!)
                // A preference that cannot be found is ignored rather than reported.
                if (preference != null) parent.removePreference(preference)
            }
        }
    }

    /**
     * Clears the dependency of one preference, but only while the fragment contains the screen
     * keyed "widgetNextEventSettings".
     */
    fun clearPreferenceDependency(fragment: PreferenceFragmentCompat?, preferenceKey: String) {
        try {
            if (fragment != null) {
                // This screen key is fixed, so the method does nothing in fragments without that
                // screen, whatever preferenceKey is passed.
                val group =
                    fragment.findPreference<PreferenceScreen>("widgetNextEventSettings")
                if (group != null) {
                    val preference = fragment.findPreference<Preference>(preferenceKey)
                    // The safe call skips a preference that is not found; any other exception is
                    // caught below and printed.
                    preference?.dependency = ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies in the opposite direction to setDisplayDefaults: getBoolean(key, fallback) reads the
     * shared value and setBoolean(widgetId, key, value) writes it for widgetId.
     */
    fun copyDisplayPrefs(widgetId: Int, prefs: Prefs) {
        prefs.setBoolean(
            widgetId, "display_3_hour_forecast_on_widget",
            prefs.getBoolean("display_3_hour_forecast_on_widget", false)
        )

        prefs.setBoolean(
            widgetId, "displayLocationInfo",
            prefs.getBoolean("displayLocationInfo", true)
        )
        prefs.setBoolean(
            widgetId, "displayExtendedLocationName",
            prefs.getBoolean("displayExtendedLocationName", false)
        )
        prefs.setBoolean(
            widgetId, "abbreviateState",
            prefs.getBoolean("abbreviateState", false)
        )
        prefs.setBoolean(
            widgetId, "display_hilo_panel",
            prefs.getBoolean("display_hilo_panel", true)
        )
        prefs.setBoolean(
            widgetId, "displayWeatherUpdateTimeOnWidget",
            prefs.getBoolean("displayWeatherUpdateTimeOnWidget", false)
        )

        prefs.setBoolean(
            widgetId, "display_system_info_panel",
            prefs.getBoolean("display_system_info_panel", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayFeelsLike",
            prefs.getBoolean("ewDisplayFeelsLike", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayWind",
            prefs.getBoolean("ewDisplayWind", false)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayWindDirIcon",
            prefs.getBoolean("ewDisplayWindDirIcon", false)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayHumidity",
            prefs.getBoolean("ewDisplayHumidity", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayPressure",
            prefs.getBoolean("ewDisplayPressure", true)
        )
        // The chance-of-rain key is written as a literal here.
        prefs.setBoolean(
            widgetId, "ewDisplayChanceOfRain",
            prefs.getBoolean("ewDisplayChanceOfRain", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayDewPoint",
            prefs.getBoolean("ewDisplayDewPoint", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayUVIndex",
            prefs.getBoolean("ewDisplayUVIndex", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplayMoonPhase",
            prefs.getBoolean("ewDisplayMoonPhase", true)
        )
        prefs.setBoolean(
            widgetId, "ewDisplaySunriseSunset",
            prefs.getBoolean("ewDisplaySunriseSunset", true)
        )
        prefs.setBoolean(
            widgetId, "display_weather_icon",
            prefs.getBoolean("display_weather_icon", true)
        )
    }

    /**
     * Writes the shared appearance values into widgetId's keys.
     */
    fun copyAppearancePrefs(widgetId: Int, prefs: Prefs) {
        // The shared getInt takes fallback then key, so a missing shared widget_icon_size_incr is
        // written to the widget as 0.
        prefs.setInt(widgetId, prefs.getInt(0, "widget_icon_size_incr"), "widget_icon_size_incr")
        prefs.setString(widgetId, "fontname", prefs.getString("fontname", ""))
        prefs.setInt(widgetId, prefs.getInt(0, "font_size_incr"), "font_size_incr")
        prefs.setInt(widgetId, prefs.getInt(0, "widget_text_size_incr"), "widget_text_size_incr")
        prefs.setBoolean(
            widgetId,
            "draw_widget_text_shadow",
            prefs.getBoolean("draw_widget_text_shadow", true)
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(0, "widgetBgColor"),
            "widgetBgColor"
        )
        // A missing shared widgetBgTrans100 is written to the widget as 250.
        prefs.setInt(widgetId, prefs.getInt(250, "widgetBgTrans100"), "widgetBgTrans100")
        prefs.setString(widgetId, "theme", prefs.getString("theme", "0"))

        // background images containing "pro" are not copied
        val backImage = prefs.getString(widgetId, "widgetBackImage", "")
        if (!backImage.contains("pro")) {
            prefs.setString(widgetId, "widgetBackImage", prefs.getString("widgetBackImage", ""))
        }
    }

    /**
     * Writes the shared colours into widgetId's keys, using -1 for any shared colour that is
     * missing.
     */
    fun copyColorPrefs(widgetId: Int, prefs: Prefs) {
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "timeColor"),
            "timeColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "dateColor"),
            "dateColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "amPmColor"),
            "amPmColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "weekNumberColor"),
            "weekNumberColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "systemInfoColor"),
            "systemInfoColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "nextAlarmColor"),
            "nextAlarmColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "nextEventColor"),
            "nextEventColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "locationColor"),
            "locationColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "weatherConditionColor"),
            "weatherConditionColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "temperatureColor"),
            "temperatureColor"
        )
        // The key comes from ColorPickerPrefKeys.PREF_KEY and is used for both the read and the
        // write.
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, ColorPickerPrefKeys.PREF_KEY),
            ColorPickerPrefKeys.PREF_KEY
        )
        prefs.setInt(widgetId, prefs.getInt(-1, "loColor"), "loColor")
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "feelsLikeColor"),
            "feelsLikeColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "windSpeedColor"),
            "windSpeedColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "humidityColor"),
            "humidityColor"
        )
        prefs.setInt(
            widgetId, prefs.getInt(-1, "baroPressureColor"),
            "baroPressureColor"
        )
        prefs.setInt(
            widgetId, prefs.getInt(-1, "chanceOfRainColor"),
            "chanceOfRainColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "dewPointColor"),
            "dewPointColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "uvIndexColor"),
            "uvIndexColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "airQualityIndexColor"),
            "airQualityIndexColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "sunriseColor"),
            "sunriseColor"
        )
        prefs.setInt(
            widgetId,
            prefs.getInt(-1, "sunsetColor"),
            "sunsetColor"
        )
    }

    /**
     * Writes the shared next-event settings into widgetId's keys; eventPeriod falls back to 7 and
     * the date format to "MM/dd".
     */
    fun copyNextEventPrefs(widgetId: Int, prefs: Prefs) {
        prefs.setBoolean(
            widgetId, "displayNextEvent",
            prefs.getBoolean("displayNextEvent", true)
        )
        prefs.setBoolean(
            widgetId, "excludeWholeDayEvents",
            prefs.getBoolean("excludeWholeDayEvents", false)
        )
        prefs.setInt(widgetId, prefs.getInt(7, "eventPeriod"), "eventPeriod")
        prefs.setString(
            widgetId, "nextEventDateFormat",
            prefs.getString("nextEventDateFormat", "MM/dd")
        )
    }

    /**
     * Writes the shared hotspot and tap-action settings into widgetId's keys, one line per key,
     * with the same fallbacks as setHotspotDefaults.
     */
    fun copyHotspotPrefs(widgetId: Int, prefs: Prefs) {
        prefs.setBoolean(widgetId, "enableDailyHourlyHotspot", prefs.getBoolean("enableDailyHourlyHotspot", false))
        prefs.setBoolean(widgetId, "showDailyHourlyHotspot", prefs.getBoolean("showDailyHourlyHotspot", false))
        prefs.setBoolean(widgetId, "enableLocationHotspot", prefs.getBoolean("enableLocationHotspot", false))
        prefs.setBoolean(widgetId, "useDefaultAlarmApplication", prefs.getBoolean("useDefaultAlarmApplication", true))
        prefs.setString(widgetId, "hourClickPackageName", prefs.getString("hourClickPackageName", ""))
        prefs.setString(widgetId, "hourClickClassName", prefs.getString("hourClickClassName", ""))
        prefs.setBoolean(widgetId, "useDefaultMinutesAction", prefs.getBoolean("useDefaultMinutesAction", true))
        prefs.setString(widgetId, "minutesClickPackageName", prefs.getString("minutesClickPackageName", ""))
        prefs.setString(widgetId, "minutesClickClassName", prefs.getString("minutesClickClassName", ""))
        prefs.setBoolean(widgetId, "useDefaultDateAction", prefs.getBoolean("useDefaultDateAction", true))
        prefs.setString(widgetId, "dateClickPackageName", prefs.getString("dateClickPackageName", ""))
        prefs.setString(widgetId, "dateClickClassName", prefs.getString("dateClickClassName", ""))
        prefs.setBoolean(widgetId, "vibrateOnTouch", prefs.getBoolean("vibrateOnTouch", true))
    }

    /**
     * Writes the shared alarm and date settings into widgetId's keys.
     */
    fun copyAlarmDatePrefs(widgetId: Int, prefs: Prefs) {
        prefs.setBoolean(
            widgetId, "displayNextAlarm",
            prefs.getBoolean("displayNextAlarm", true)
        )
        prefs.setBoolean(
            widgetId, "displayDateInfo",
            prefs.getBoolean("displayDateInfo", true)
        )
        prefs.setString(
            widgetId, "widget_date_format",
            prefs.getString("widget_date_format", "EEEE, MMMM dd")
        )
        prefs.setBoolean(
            widgetId, "displayWeekNumber",
            prefs.getBoolean("displayWeekNumber", false)
        )
        prefs.setBoolean(
            widgetId, "displaySeconds",
            prefs.getBoolean("displaySeconds", false)
        )
    }

    /**
     * Stores the shared (edited) settings under [defaultWidgetId] and [widgetId], so that widget
     * and the default slot show what the settings screens last wrote.
     */
    fun syncWidgetPrefs(prefs: Prefs, defaultWidgetId: Int, widgetId: Int) {
        // Each pass reads only shared values, plus the target's own background image, so the two
        // passes do not affect each other; if both ids are equal, the same writes run twice.
        for (id in intArrayOf(defaultWidgetId, widgetId)) {
            copyAppearancePrefs(id, prefs)
            copyDisplayPrefs(id, prefs)
            copyHotspotPrefs(id, prefs)
            copyColorPrefs(id, prefs)
            copyAlarmDatePrefs(id, prefs)
            copyNextEventPrefs(id, prefs)
        }
    }
}
