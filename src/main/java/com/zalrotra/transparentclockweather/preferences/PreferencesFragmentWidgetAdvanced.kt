/*
 * Builds the advanced display settings screen for one app widget and keeps its per-widget values
 * in step with the values stored under id 0, which the code treats as the global set. onCreate
 * copies the id 0 values to the widget and fills the widget defaults. It then inflates the XML and
 * prunes the screen three ways: by widget size against fixed id sets, by the comma-separated
 * hiddenFields list, and by edition and weather provider. onPause copies the widget values back to
 * id 0 and resets the id 0 defaults, and onResume reapplies the widget defaults.
 */
package com.zalrotra.transparentclockweather.preferences

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWidgetAdvanced : Hilt_PreferencesFragmentWidgetAdvanced() {

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var rcHelper: RcHelper

    /**
     * Provider code for the UV check near the end of onCreate; 7 is only the starting value, and
     * onCreate replaces it before the check reads it.
     */
    var weatherType = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(resources.getString(R.string.prefsHeaderAdvanced))
        setToolbarIcon(R.drawable.ic_action_settings)

        // Only the first saved location, index 0, picks the provider, so the UV option follows
        // that location even when others exist.
        val location = Locations.getInstance(activity).get(0)
        weatherType =
            WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)

        // copy the "global" preferences to the app widget
        WidgetPrefsUtilities.copyDisplayPrefs(0, prefs)

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setDisplayDefaults(widgetId, prefs)

        // Inflation comes after the copy and defaults calls, so those writes are in place before
        // any preference on this screen is created.
        addPreferencesFromResource(R.xml.wid_new_preferences_advanced)

        // load hidden items
        val hiddenItems = prefs
            .getWidgetString(widgetId, "hiddenFields", "")
            .split(",")

        // restore the widget display mode
        val displayMode = widgetSize

        // Each call below passes the group key, one preference key, an id set and displayMode, and
        // WidgetPrefsUtilities decides from the set and the mode whether that key stays on the
        // screen. The keys from ewDisplayWind through ewDisplaySunriseSunset share
        // FULL_ITEM_IDS_NO_41, so they are judged against the same set.
        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "display_3_hour_forecast_on_widget",
            WidgetPrefsUtilities.COMPACT_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "display_weather_icon",
            WidgetPrefsUtilities.MINIMAL_ITEM_IDS_2,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "display_hilo_panel",
            WidgetPrefsUtilities.MINIMAL_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "displayWeatherUpdateTimeOnWidget",
            WidgetPrefsUtilities.BASIC_ITEM_IDS_2,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "display_system_info_panel",
            WidgetPrefsUtilities.MEDIUM_ITEM_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayAirQualityIndex",
            WidgetPrefsUtilities.ITEM_IDS_WITH_511_LAST,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayFeelsLike",
            WidgetPrefsUtilities.SMALL_SET_IDS,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayWind",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayWindDirIcon",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayHumidity",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayPressure",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayChanceOfRain",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayDewPoint",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayUVIndex",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplayMoonPhase",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        WidgetPrefsUtilities.removePreferenceForWidget(
            this,
            "widgetAdvancedSettings",
            "ewDisplaySunriseSunset",
            WidgetPrefsUtilities.FULL_ITEM_IDS_NO_41,
            displayMode
        )

        // Keys come from splitting hiddenFields on commas, so "a,b" gives a and b, and an empty
        // stored value still gives one empty key. This runs after the size-based removals, so a
        // key named here may already be gone.
        for (item in hiddenItems) {
            WidgetPrefsUtilities.removePreferenceFromGroup(this, "widgetAdvancedSettings", item)
        }

        // disable preferences for the free app
        if (!appConfig.isProVersion()) {
            // The free-edition limits apply only when the widgetAdvancedSettings screen is found;
            // otherwise nothing is forced or disabled.
            val cat = findPreference<PreferenceScreen?>("widgetAdvancedSettings")
            if (cat != null) {
                // The weather icon is switched on for this widget before its checkbox is disabled,
                // so a free user cannot be left with it off.
                prefs.putWidgetBoolean(widgetId, "display_weather_icon", true)
                var pref = findPreference<Preference?>("display_weather_icon")
                pref?.let {
                    pref.isEnabled = false
                    pref.summary = getString(R.string.upgrade_to_pro)
                }
                // If this key is not on the screen, the null check skips it and the other
                // preferences are unaffected.
                pref = findPreference("display_air_quality_index")
                pref?.let {
                    pref.isEnabled = false
                    pref.summary = getString(R.string.upgrade_to_pro)
                }
            }
        }

        // remove uv index preference depending on the weather provider
        val pref = findPreference<CheckBoxPreference?>("ewDisplayUVIndex")
        // This whole block, including the moon-phase removal, runs only when ewDisplayUVIndex is
        // still on the screen after the earlier removals.
        pref?.let {
            if (!WeatherUtilities.providesUvIndex(weatherType)) {
                // UV is removed for every weather type for which providesUvIndex returns false.
                val group = findPreference<PreferenceScreen?>("prefsAppearanceAdvancedCategory")
                group?.removePreference(pref)
            }
            // remove moon phase preferences
            val group = findPreference<PreferenceScreen?>("prefsAppearanceAdvancedCategory")
            group?.let {
                // Any exception thrown while removing the moon-phase entries is printed and
                // swallowed, so the rest of the screen setup still completes.
                try {
                    findPreference<Preference?>("displayMoonPhase")?.let {
                        group.removePreference(it)
                    }
                    findPreference<Preference?>("displayMoonPhaseIfDay")?.let {
                        group.removePreference(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs in the opposite direction to the onCreate setup: widget values go to id 0 first, then
     * the id 0 defaults are set, and both happen before super.onPause.
     */
    override fun onPause() {
        // copy the app widget prefs to the global ones
        WidgetPrefsUtilities.copyDisplayPrefs(widgetId, prefs)

        // set defaults for the appropriate app widget id
        WidgetPrefsUtilities.setDisplayDefaults(0, prefs)

        super.onPause()
    }

    override fun onResume() {
        // set defaults for the appropriate app widget id
        super.onResume()
        // Runs after super.onResume so the widget defaults are back in place each time the screen
        // returns, after onPause has applied the id 0 defaults.
        WidgetPrefsUtilities.setDisplayDefaults(widgetId, prefs)
    }
}
