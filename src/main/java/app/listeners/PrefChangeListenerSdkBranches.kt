package app.listeners

// Branch body moved out of PrefChangeListener. It is a third-party SDK listener (Amazon APS
// privacy manager, IAB TCF consent keys) that calls obfuscated SDK internals; no app code creates
// it. This file is left out of the build.

import android.content.SharedPreferences
import com.amazon.aps.ads.privacy.ApsPrivacyManager
import com.amazon.aps.ads.util.ApsAdExtensionsKt
import com.amazon.aps.shared.APSAnalytics
import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType

/** Third-party SDK listener (any other mode); no app code creates it. */
internal fun PrefChangeListener.sdkCaseElse(target: Any, prefs: SharedPreferences, key: String?) {
    val apsPrivacyManager = target as ApsPrivacyManager
    ApsAdExtensionsKt.a(apsPrivacyManager, "Received the shared preference changed event")
    val gdprConsentHandler = apsPrivacyManager.c
    // A null key matches neither branch but still reaches the check at the end.
    if (key == "IABTCF_TCString") {
        val tcString: String?
        try {
            // If this key holds a non-String value, getString throws
            // ClassCastException. The value is then reported and treated as absent, so
            // a.a still runs with null.
            tcString = prefs.getString("IABTCF_TCString", null)
        } catch (e: Exception) {
            // The read failure is reported as FATAL, but handling goes on with a null value.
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
                    // Kotlin's lowercase() uses the root locale, so "TRUE" maps to "true" on any
                    // device language.
                    val str = storedValue.lowercase()
                    gdprApplies = str == "true"
                }
            }
        }
        // This is assigned on every gdprApplies change, so a removed key or unexpected type resets
        // b to null.
        gdprConsentHandler.b = gdprApplies
    }
    // This runs for every key, including the two handled above, whenever
    // apsPrivacyManager.a contains it.
    if (apsPrivacyManager.a.contains(key)) {
        apsPrivacyManager.c()
    }
}
