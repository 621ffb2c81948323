package com.zalrotra.wearable

import android.content.Context
import android.text.format.DateFormat
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import com.zalrotra.utilities.Prefs
import timber.log.Timber

/**
 * Sends the display settings the watch app needs (units, 24-hour time, icon set) to the Wear OS
 * data layer. The data layer keeps the item and hands it to a watch when one connects; an
 * unchanged item is not sent again.
 */
class WearableUtilities private constructor(
    private val context: Context,
    private val prefs: Prefs
) {

    /** Puts the current settings under [SETTINGS_PATH]; settings never stored are left out. */
    fun syncSettings() {
        // Any exception thrown while building or sending is only logged, so a settings sync never
        // throws to its caller.
        try {
            val request = PutDataMapRequest.create(SETTINGS_PATH)
            val map = request.dataMap
            for (key in STRING_KEYS) {
                // A key never stored is left out of the item rather than sent as an empty string.
                if (prefs.contains(key)) {
                    map.putString(key, prefs.getString(key, "").trim())
                }
            }
            // Always sent; when the user never chose, the device's own 24-hour setting is used.
            map.putBoolean(
                "display24HourTime",
                prefs.getBoolean("display24HourTime", DateFormat.is24HourFormat(context))
            )
            // setUrgent asks the data layer to deliver at once instead of batching. Failures
            // reported later reach this listener, not the catch below.
            Wearable.getDataClient(context).putDataItem(request.asPutDataRequest().setUrgent())
                .addOnFailureListener { Timber.w(it, "[wear] settings sync failed") }
        } catch (e: Exception) {
            Timber.w(e, "[wear] settings sync failed")
        }
    }

    companion object {
        private const val SETTINGS_PATH = "/WeatherService/Settings"

        private val STRING_KEYS = listOf(
            "temperatureUnit", "windSpeedUnit", "pressureUnit", "precipitationUnit", "visibilityUnit",
            "weatherIconsTheme"
        )

        /**
         * Volatile so that the unlocked first read sees a fully built instance.
         */
        @Volatile
        private var instance: WearableUtilities? = null

        /** One shared instance; [context] is needed the first time only. */
        @JvmStatic
        fun getInstance(context: Context?, prefs: Prefs): WearableUtilities =
            instance ?: synchronized(this) {
                // Only the first call builds the instance, so the context and prefs of later calls
                // are ignored. The application context is kept so that no activity is held. A null
                // context on that first call throws.
                instance ?: WearableUtilities(
                    requireNotNull(context) { "context needed to reach the data layer" }.applicationContext,
                    prefs
                ).also { instance = it }
            }
    }
}
