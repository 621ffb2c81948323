package com.zalrotra.transparentclockweather.preferences

import androidx.preference.PreferenceFragmentCompat
import com.zalrotra.utilities.Prefs

// Further helpers of WidgetPrefsUtilities used by the per-widget settings screens.

/** FULL_ITEM_IDS without layout 41. */
val WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41: IntArray
    get() = FULL_ITEM_IDS.filter { it != 41 }.toIntArray()

/** A separate copy of EXTENDED_ITEM_IDS. */
val WidgetPrefsUtilities.EXTENDED_ITEM_IDS_COPY: IntArray
    get() = EXTENDED_ITEM_IDS.copyOf()

/** Layouts that show the clock (all but the weather-only and date-only ones). */
val WidgetPrefsUtilities.clockWidgetSizes: IntArray
    get() = intArrayOf(41, 42, 52, 421, 422, 423, 424, 425, 432, 433, 434)

/** Layouts that show the date. */
val WidgetPrefsUtilities.dateWidgetSizes: IntArray
    get() = intArrayOf(41, 42, 52, 411, 412, 421, 422, 423, 424, 425, 432, 433, 434, 511)

/** Layouts with a forecast row, which can open the daily/hourly forecast when tapped. */
val WidgetPrefsUtilities.hotspotWidgetSizes: IntArray
    get() = intArrayOf(411, 412, 422, 423, 432, 433, 434)

/** Layouts whose clock can show seconds and AM/PM padding. */
val WidgetPrefsUtilities.secondsWidgetSizes: IntArray
    get() = clockWidgetSizes

/** Removes [preferenceKey] from [screenKey] when [widgetSize] is not one of [supportedSizes]. */
fun WidgetPrefsUtilities.removePreferenceIfUnsupported(
    fragment: PreferenceFragmentCompat?,
    screenKey: String,
    preferenceKey: String,
    supportedSizes: IntArray,
    widgetSize: Int
) {
    // A layout missing from the list loses the preference. For example, widgetSize 41 with
    // hotspotWidgetSizes removes it, because 41 is not a forecast layout.
    if (widgetSize !in supportedSizes) removePreference(fragment, screenKey, preferenceKey)
}

/** Removes [preferenceKey] from [screenKey]; an empty or unknown key is ignored. */
fun WidgetPrefsUtilities.removePreference(
    fragment: PreferenceFragmentCompat?,
    screenKey: String,
    preferenceKey: String
) {
    // A blank key is skipped. Other keys are trimmed, so " key " and "key" remove the same
    // preference.
    if (preferenceKey.isNotBlank()) removePreferenceFromGroup(fragment, screenKey, preferenceKey.trim())
}

/** Stores the shared (edited) shortcut values under [widgetId]. */
fun WidgetPrefsUtilities.saveShortcutSettings(widgetId: Int, prefs: Prefs) =
    copyHotspotPrefs(widgetId, prefs)

/** Loads the shortcut values of [widgetId] into the shared keys the screen edits. */
fun WidgetPrefsUtilities.loadShortcutSettings(widgetId: Int, prefs: Prefs) =
    setHotspotDefaults(widgetId, prefs)

/** Stores the shared (edited) time and date values under [widgetId]. */
fun WidgetPrefsUtilities.saveTimeDateSettings(widgetId: Int, prefs: Prefs) {
    copyAlarmDatePrefs(widgetId, prefs)
    // This runs after copyAlarmDatePrefs, so the ampm_padding read here is the value left under
    // widgetId.
    prefs.setInt(widgetId, prefs.getInt(0, "ampm_padding"), "ampm_padding")
}

/** Loads the time and date values of [widgetId] into the shared keys the screen edits. */
fun WidgetPrefsUtilities.loadTimeDateSettings(widgetId: Int, prefs: Prefs) =
    setAlarmDateDefaults(widgetId, prefs)
