package app.listeners

import android.content.SharedPreferences
import com.amazon.aps.ads.privacy.ApsPrivacyManager
import com.amazon.aps.ads.util.ApsAdExtensionsKt
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.zalrotra.utilities.AppSettings
import timber.log.Timber

/**
 * mode 0 and 1 expect an AppSettings target; any other mode expects an ApsPrivacyManager. A
 * mismatched target fails with ClassCastException on the first change event, not at construction.
 */
class PrefChangeListener(
    val target: Any,
    val mode: Int
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when (mode) {
            0 -> {
                val settings = target as AppSettings
                Timber.d("[app_set] key changed -> $key")
                // Only these three keys raise the flag. It is never cleared here, so repeated
                // changes simply leave it true.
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
                // Keys outside this list leave the flag untouched. That includes a null key, which
                // is passed when preferences are cleared.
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
            else -> {
                val apsPrivacyManager = target as ApsPrivacyManager
                ApsAdExtensionsKt.a(apsPrivacyManager, "Received the shared preference changed event")
                val gdprConsentHandler = apsPrivacyManager.c
                if (key == "IABTCF_TCString") {
                    val tcString: String?
                    try {
                        // If this key holds a non-String value, getString throws
                        // ClassCastException. The value is then reported and treated as absent, so
                        // a.a still runs with null.
                        tcString = prefs.getString("IABTCF_TCString", null)
                    } catch (e: Exception) {
                        APSAnalytics.b(APSEventSeverity.FATAL, APSEventType.EXCEPTION, "Error reading the shared pref value", e)
                        tcString = null
                    }
                    gdprConsentHandler.a(tcString)
                } else if (key == "IABTCF_gdprApplies") {
                    var gdprApplies: Boolean? = null
                    // The value may be stored as Boolean, Int or String. An Int counts as true
                    // only when it is 1, and a String only when it equals "true" ignoring case
                    // (e.g. "TRUE"). A missing key or any other type leaves null.
                    if (prefs.contains("IABTCF_gdprApplies")) {
                        val storedValue = prefs.all["IABTCF_gdprApplies"]
                        when (storedValue) {
                            is Boolean -> {
                                gdprApplies = true == storedValue
                            }
                            is Int -> {
                                gdprApplies = (1 == storedValue)
                            }
                            is String -> {
                                val str = storedValue.lowercase()
                                gdprApplies = str == "true"
                            }
                        }
                    }
                    gdprConsentHandler.b = gdprApplies
                }
                // This runs for every key, including the two handled above, whenever
                // apsPrivacyManager.a contains it.
                if (apsPrivacyManager.a.contains(key)) {
                    apsPrivacyManager.c()
                }
            }
        }
    }
}
