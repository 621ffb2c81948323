/*
 * Serves a notifications preference screen in two roles, chosen by the int code and by which
 * interface is called. As a seekbar value converter, it turns a stored int into the number shown
 * to the user. As an activity-result callback, it reacts to the outcome of a permission request.
 * Both roles read state from the wrapped fragment, such as its app settings, wind speed unit and
 * the key of the preference just toggled. The permission path relies on selectedPreferenceKey
 * being set before the result arrives, since it ticks or unticks that preference.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentActivity
import androidx.preference.CheckBoxPreference
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentNotifications
import com.zalrotra.utilities.NotificationUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.seekbarpreference.SeekbarValueConverter
import sg.bigo.ads.common.o.txz.XuNwYzCXTXT

class PreferenceCallback(
    @JvmField val type: PreferencesFragmentNotifications,
    @JvmField val data: Int,
) : SeekbarValueConverter,
    ActivityResultCallback<Any?> {
    override fun a(value: Int): Int {
        return when (data) {
            0 -> {
                // Code 0 converts temperatures: the value passes through unchanged when the app
                // shows Celsius; otherwise it is converted by
                // WeatherUtilities.toFahrenheitIfNeeded and rounded.
                if (!type.appSettings.isTempCelsius) {
                    Math.round(WeatherUtilities.toFahrenheitIfNeeded(value.toFloat(), false))
                } else value
            }
            else -> {
                var thermometerValue: Int
                thermometerValue = value
                try {
                    // Other codes format the value as a wind speed in the fragment's unit, then
                    // swap a decimal comma for a dot so parseFloat accepts text such as "3,6"
                    // before rounding. If the text is still not a number, the raw value is
                    // returned.
                    thermometerValue = Math.round(
                        java.lang.Float.parseFloat(
                            WeatherUtilities.formatWindSpeed(
                                value.toFloat(),
                                type.windSpeedUnit
                            )
                                .replace(",", ".")
                        )
                    )
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                thermometerValue
            }
        }
    }

    override fun onActivityResult(result: Any?) {
        // The result is cast to Boolean, so a result of any other type throws. Nothing happens if
        // the fragment is no longer attached to an activity.
        val isGranted = result as Boolean
        val context: FragmentActivity? = type.activity
        if (context != null) if (isGranted) {
            val pref: CheckBoxPreference? = type.findPreference(type.selectedPreferenceKey)
            pref?.isChecked = true
            // A granted permission ticks the preference, and only the forecast preference also
            // shows its notification right away.
            if (type.selectedPreferenceKey == "displayWeatherForecastNotification") {
                NotificationUtilities.showWeatherForecastNotification(
                    context, type.appConfig, type.appSettings, type.myLocation, type.getPrefs(),
                    type.appSettings.isTempCelsius
                )
            }
        } else {
            // On denial, if the system will no longer show a rationale, the user is sent to the
            // app's notification settings. The package name and uid are passed under two sets of
            // extra keys.
            if (!type.shouldShowRequestPermissionRationale(XuNwYzCXTXT.MRfoFbgIdry)) {
                val self: Context? = type.context
                if (self != null) {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    val flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(flags)

                    intent.putExtra("app_package", self.packageName)
                    intent.putExtra("app_uid", self.applicationInfo.uid)

                    intent.putExtra("android.provider.extra.APP_PACKAGE", self.packageName)
                    type.startActivity(intent)
                }
            }
            // Whether or not the settings screen was opened, the preference is unticked and the
            // app's notifications are cancelled.
            val pref: CheckBoxPreference? = type.findPreference(type.selectedPreferenceKey)
            pref?.isChecked = false
            NotificationUtilities.cancelNotifications(context)
        }
    }
}
