/*
 * Watches shared preference changes and, depending on the mode given at construction, sets a flag
 * on an AppSettings target. Mode 0 watches the keys that choose a weather data source and sets
 * weatherServerChanged; mode 1 watches display unit and format keys and sets
 * displaySettingsChanged. This listener only ever sets the flags to true and never resets them,
 * and any other mode does nothing.
 */
package app.listeners

import android.content.SharedPreferences
import com.zalrotra.utilities.AppSettings
import timber.log.Timber

class PrefChangeListener(
    val target: Any,
    val mode: Int
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (mode) {
            0 -> {
                val settings = target as AppSettings
                Timber.d("[app_set] key changed -> $key")
                // A null key matches none of these names, so it sets no flag.
                if (key == "weatherServer" ||
                    key == "use_nws_for_usa_locations" ||
                    key == "use_aemet_for_es_locations"
                ) {
                    settings.weatherServerChanged = true
                }
            }
            1 -> {
                val settings = target as AppSettings
                Timber.d("[app_set] key changed -> $key")
                when (key) {
                    "windSpeedUnit",
                    "weatherIconsTheme",
                    "dailyForecastDateFormat",
                    "display24HourTime",
                    "weatherTheme",
                    "visibilityUnit",
                    "precipitationUnit",
                    "pressureUnit",
                    "temperatureUnit" -> {
                        settings.displaySettingsChanged = true
                    }
                }
            }
            else -> Unit // SDK branch moved to PrefChangeListenerSdkBranches.kt (sdkCaseElse).
        }
    }
}
