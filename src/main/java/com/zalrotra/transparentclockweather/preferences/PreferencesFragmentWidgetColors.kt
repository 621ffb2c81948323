/*
 * Builds the color settings screen for one app widget and follows the same cycle as the other
 * widget screens in this package. onCreate copies the id 0 color values to the widget and fills
 * the widget color defaults. It then inflates the XML and removes any color preference that the
 * widget size rules out or that appears in its hiddenFields list. onPause sends the widget colors
 * back to id 0 and resets the id 0 defaults, and onResume restores the widget defaults; appConfig
 * decides whether the air quality color stays editable.
 */
package com.zalrotra.transparentclockweather.preferences

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWidgetColors : Hilt_PreferencesFragmentWidgetColors() {

    @Inject
    lateinit var appConfig: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(resources.getString(R.string.prefsHeaderWeatherAppearance))
        setToolbarIcon(R.drawable.ic_action_settings)

        // copy the "global" preferences to the app widget
        WidgetPrefsUtilities.copyColorPrefs(0, prefs)

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setColorDefaults(widgetId, prefs)
        // Inflation follows the copy and defaults calls, so those writes are done before any color
        // preference is created.
        addPreferencesFromResource(R.xml.wid_new_preferences_color)

        // load hidden items
        val hiddenItems = prefs
            .getWidgetString(widgetId, "hiddenFields", "")
            .split(",")

        // restore the widget display mode
        val displayMode = widgetSize

        // Each call tests displayMode, read once above, against one id set to decide whether one
        // color key stays. Keys that share a set, such as hiColor and loColor with
        // MINIMAL_ITEM_IDS, are judged against the same ids.
        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "timeColor",
            WidgetPrefsUtilities.STANDARD_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "dateColor",
            WidgetPrefsUtilities.PAIR_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "amPmColor",
            WidgetPrefsUtilities.STANDARD_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "weekNumberColor",
            WidgetPrefsUtilities.STANDARD_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "systemInfoColor",
            WidgetPrefsUtilities.MEDIUM_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "nextAlarmColor",
            WidgetPrefsUtilities.WEATHER_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "nextEventColor",
            WidgetPrefsUtilities.WEATHER_ITEM_IDS_2,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "weatherConditionColor",
            WidgetPrefsUtilities.SINGLE_ITEM_IDS,
            displayMode
        )

        // temperatureColor is the only key in this screen that is tested against EMPTY_ITEM_IDS.
        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "temperatureColor",
            WidgetPrefsUtilities.EMPTY_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "hiColor",
            WidgetPrefsUtilities.MINIMAL_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "loColor",
            WidgetPrefsUtilities.MINIMAL_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "feelsLikeColor",
            WidgetPrefsUtilities.SMALL_SET_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "windSpeedColor",
            WidgetPrefsUtilities.EXTENDED_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "humidityColor",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "baroPressureColor",
            WidgetPrefsUtilities.PAIR_ITEM_IDS_2,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "chanceOfRainColor",
            WidgetPrefsUtilities.EXTENDED_ITEM_IDS_COPY,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "dewPointColor",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "uvIndexColor",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "airQualityIndexColor",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "sunriseColor",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetColorSettings",
            "sunsetColor",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        // Keys come from splitting the stored hiddenFields text on commas, so "a,b" yields a and
        // b, and an empty value still yields one empty key. This runs after the size checks, so a
        // key named here may already be gone.
        for (item in hiddenItems) {
            WidgetPrefsUtilities.removePreferenceFromGroup(this, "widgetColorSettings", item)
        }

        // disable preferences that are not available in the free edition
        if (!appConfig.isProVersion()) {
            // If no widgetColorSettings screen is found, the free-edition lock is skipped
            // entirely.
            val cat = findPreference<PreferenceScreen?>("widgetColorSettings")
            if (cat != null) {

                if (!appConfig.isProVersion()) {
                    // In the free edition only the air quality color is locked; it stays visible
                    // but disabled, and its summary shows the upgrade text.
                    var pref: Preference? = findPreference("airQualityIndexColor")
                    pref?.let {
                        pref.isEnabled = false
                        pref.summary = getString(R.string.upgrade_to_pro)
                    }
                }
            }
        }
    }

    /**
     * Widget colors are written to id 0 first, then the id 0 color defaults are set, all before
     * super.onPause.
     */
    override fun onPause() {
        // copy the app widget prefs to the global ones
        WidgetPrefsUtilities.copyColorPrefs(widgetId, prefs)

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setColorDefaults(0, prefs)

        super.onPause()
    }

    override fun onResume() {
        // set defaults for the appropriate app widget id
        super.onResume()
        // Reapplied on every resume because onPause set the id 0 defaults, and the screen can come
        // back without onCreate running again.
        WidgetPrefsUtilities.setColorDefaults(widgetId, prefs)
    }
}
