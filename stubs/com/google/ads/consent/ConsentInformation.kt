// Stand-in for Google's old Mobile Ads consent library (com.google.ads.consent), which no package
// registry serves to this build. Only the consent status, which like the library's it keeps in the
// app's own shared preferences; nothing is sent anywhere.
package com.google.ads.consent

import android.content.Context
import android.content.SharedPreferences

/** The user's ad consent for this app, shared by the whole process. */
class ConsentInformation private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)

    /** The stored choice; null until one is set. Survives restarts. */
    var consentStatus: ConsentStatus?
        get() = preferences.getString(KEY_CONSENT_STATUS, null)?.let { name ->
            ConsentStatus.entries.firstOrNull { it.name == name }
        }
        set(value) {
            preferences.edit().apply {
                // Reading back after null gives null, where the library reports UNKNOWN.
                if (value == null) remove(KEY_CONSENT_STATUS) else putString(KEY_CONSENT_STATUS, value.name)
            }.apply()
        }

    companion object {
        private const val PREFERENCES_FILE = "mobileads_consent"
        private const val KEY_CONSENT_STATUS = "consent_status"

        @Volatile
        private var instance: ConsentInformation? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentInformation =
            instance ?: synchronized(this) {
                instance ?: ConsentInformation(context.applicationContext ?: context).also { instance = it }
            }
    }
}
