/*
 * Builds the notification settings screen. onCreate loads the XML preferences and sets ranges,
 * unit suffixes and formatters on the warning seek bars. It removes entries ruled out by the
 * Android version, premium state or enabled weather cards, and makes this fragment the click or
 * change listener for most of the rest. onPreferenceChange handles toggles: on Android 13+ turning
 * on a notification option requests POST_NOTIFICATIONS and rejects the toggle, while other keys
 * start or cancel the hourly alarm or redraw the weather notification. onPreferenceChange sets the
 * notificationsChanged flag and onPause reads it to redraw the notification on leaving, and
 * onDisplayPreferenceDialog shows custom dialogs for ringtone, time and seek-bar preferences.
 */
package com.zalrotra.transparentclockweather.preferences

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceScreen
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.MyLocation
import com.zalrotra.indices.notifications.IndicesNotificationsActivity
import com.zalrotra.receivers.HourAlarmReceiver
import com.zalrotra.receivers.HourAlarmUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.NotificationUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.forecast.current.WeatherCards
import com.zalrotra.weatherinterface.preferences.WeatherAlertConditionsSelectionFragment
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.widgets.ringtonepreference.CustomRingtonePreference
import com.zalrotra.widgets.seekbarpreference.SeekBarPreference
import com.zalrotra.widgets.timepickerpreference.TimePreference
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.MiscUtils
import app.listeners.PreferenceCallback
import app.listeners.TemperatureWarningSeekbarListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * Hilt injects the fields below when the fragment attaches, so appSettings, appConfig and
 * myLocation can be used from onCreate on.
 */
@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentNotifications :
    Hilt_PreferencesFragmentNotifications(), Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var myLocation: MyLocation

    /**
     * Set only when the expandable-notification option changes; onPause checks it to decide
     * whether the weather notification must be rebuilt.
     */
    var notificationsChanged = false
    /**
     * Filled in onCreate from the stored wind speed unit string and used to look up the unit name
     * shown as the wind seek bar suffix.
     */
    var windSpeedUnit: WeatherUnits.WindSpeedUnit? = null

    /**
     * One temperature formatter instance is shared by both temperature seek bars; the wind seek
     * bar gets its own.
     */
    val temperatureFormatter = PreferenceCallback(this, 0)
    val windSpeedFormatter = PreferenceCallback(this, 1)

    companion object {

        // Keeps only the hour of an "H:m" string, pads it to two digits and fixes the minutes at
        // 00, e.g. "7:30" gives "07:00" and "23:0" gives "23:00"; the text must have an hour
        // before the first colon, since an empty string splits to no pieces.
        fun formatHourTime(time: String): String {
            // dropLastWhile removes trailing empty pieces, so "7:" becomes just ["7"].
            val params = time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            return MiscUtils.concatThreeStrings(if (params[0].length == 1) "0" else "", params[0], ":00")
        }

        // Returns the hour part as an Int, e.g. "23:0" gives 23; a non-numeric hour such as "x:00"
        // gives 0 instead of throwing.
        fun parseHour(time: String): Int {
            val params = time.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            return try {
                params[0].toInt()
            } catch (e: NumberFormatException) {
                0
            }
        }
    }

    // key of the preference changed last
    var selectedPreferenceKey: String = ""

    /**
     * Registered during construction, because the Activity Result API needs registration before
     * the fragment is created; Android 13+ notification toggles launch it with POST_NOTIFICATIONS.
     */
    val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        PreferenceCallback(this, 2)::onActivityResult
    )

    /**
     * addPreferencesFromResource must run before any findPreference lookup; lookups below allow a
     * missing key, except that expandableNotification must exist because of its !! lookups.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences_notifications)
        setScreenTitle(resources.getString(R.string.pref_category_notifications))
        setScreenIcon(R.drawable.ic_prefnotifications)

        val mainCategory = findPreference<PreferenceScreen>("mainCategory")

        // weather alert temperature preferences
        val suffix = "°" + if (appSettings.useCelsius) "C" else "F"
        val lowTemperatureWarning = findPreference<SeekBarPreference>("lowTemperatureWarning")
        val highTemperatureWarning = findPreference<SeekBarPreference>("highTemperatureWarning")
        // Seek bar setup is skipped entirely when the fragment has no activity.
        activity?.resources?.let { resources ->
            if (lowTemperatureWarning != null) {
                lowTemperatureWarning.seekBarChangeListener =
                    TemperatureWarningSeekbarListener(this, resources, 0)
                lowTemperatureWarning.valueFormatter = temperatureFormatter
                // The low warning runs from -50 to 20 and the high warning from 10 to 50, so both
                // ranges cover 10 to 20.
                lowTemperatureWarning.minValue = -50
                lowTemperatureWarning.maxValue = 20
                lowTemperatureWarning.unitSuffix = suffix
            }
            if (highTemperatureWarning != null) {
                highTemperatureWarning.seekBarChangeListener =
                    TemperatureWarningSeekbarListener(this, resources, 1)
                highTemperatureWarning.onPreferenceChangeListener = this
                highTemperatureWarning.valueFormatter = temperatureFormatter
                highTemperatureWarning.minValue = 10
                highTemperatureWarning.maxValue = 50
                highTemperatureWarning.unitSuffix = "°" + if (appSettings.useCelsius) "C" else "F"
            }
        }

        // Turns the stored unit string into the enum used to look up its display name; without an
        // activity the suffix below is an empty string.
        windSpeedUnit = WeatherUnitUtilities.toWindSpeedUnit(ApplicationUtilities.getWindSpeedUnit(getPrefs()))

        val windSpeedUnitName = activity?.let {
            WeatherUtilities.getWindSpeedUnitName(it.applicationContext, windSpeedUnit)
        } ?: ""

        val wind = findPreference<SeekBarPreference>("strongWindWarning")
        if (wind != null) {
            wind.valueFormatter = windSpeedFormatter
            wind.minValue = 5
            wind.maxValue = 70
            wind.unitSuffix = windSpeedUnitName
        }

        // The activities notifications entry stays, and is clickable, only when the activities
        // weather card is enabled; otherwise it is removed from the screen.
        if (appConfig.isWeatherCardEnabled(WeatherCards.CT_ACTIVITIES.id)) {
            val preference = findPreference<Preference>("activitiesNotifications")
            preference?.onPreferenceClickListener = this
        } else {
            val preference = findPreference<Preference>("activitiesNotifications")
            if (preference != null && mainCategory != null) {
                mainCategory.removePreference(preference)
            }
        }

        // notification options
        val displayWeatherForecastNotification = findPreference<CheckBoxPreference>("displayWeatherForecastNotification")
        displayWeatherForecastNotification?.onPreferenceChangeListener = this

        var preference = findPreference<Preference>("notificationTheme")
        if (preference != null) {
            preference.onPreferenceChangeListener = this
        }

        preference = findPreference<Preference>("use_feels_like_temp")
        if (preference != null) {
            preference.onPreferenceClickListener = this
        }

        // weather alerts
        preference = findPreference<Preference>("weatherAlerts")
        preference?.onPreferenceChangeListener = this

        // low/high temperature notification
        val lowHighTemperature = findPreference<Preference>("lowHighTemperatureNotifications")
        lowHighTemperature?.onPreferenceChangeListener = this


        val strongWindNotifications = findPreference<Preference>("strongWindNotifications")
        strongWindNotifications?.onPreferenceChangeListener = this

        // weather alert sound
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationSound = findPreference<Preference>("weather_alert_sound")
            if (notificationSound != null && mainCategory != null) {
                mainCategory.removePreference(notificationSound)
            }
        }

        var p: Preference? = findPreference<CheckBoxPreference>("playHourSound")
        p?.onPreferenceChangeListener = this

        val isNotificationTrayShown = findPreference<CheckBoxPreference>("expandableNotification")
        val severeWeatherAlerts = findPreference<CheckBoxPreference>("severeWeatherAlerts")
        // Without premium, severe alerts stay visible but are forced off and route clicks to the
        // premium offer, and the expandable-notification entry is removed; with premium that entry
        // gets this fragment as change listener.
        if (!appConfig.isPremium() && severeWeatherAlerts != null) {
            severeWeatherAlerts.onPreferenceClickListener = this
            severeWeatherAlerts.onPreferenceChangeListener = this
            severeWeatherAlerts.isChecked = false
            val mainCategoryPref = findPreference<PreferenceScreen>("mainCategory")
            mainCategoryPref?.removePreference(isNotificationTrayShown!!)
        } else {
            preference = findPreference<Preference>("expandableNotification")!!
            preference.onPreferenceChangeListener = this
        }

        p = findPreference<Preference>("hourSoundStartTime")
        p?.onPreferenceChangeListener = this

        p = findPreference<Preference>("hourSoundEndTime")
        p?.onPreferenceChangeListener = this
        // Fills the start and end time summaries from stored values right after their listeners
        // are attached.
        updateHourSoundSummaries()

        preference = findPreference<Preference>("weatherAlertConditions")
        preference?.onPreferenceClickListener = this

        p = findPreference<Preference>("displayWeatherForecastNotification")
        p?.onPreferenceChangeListener = this

        // remove notification theme for android 12 users
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val prefGroup = findPreference<PreferenceGroup>("mainCategory")
                val pref = findPreference<Preference>("notificationTheme")
                prefGroup?.removePreference(pref!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // if there is no notification permission, deactivate all notification options
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                findPreference<CheckBoxPreference>("lowHighTemperatureNotifications")?.isChecked = false
                findPreference<CheckBoxPreference>("strongWindNotifications")?.isChecked = false
                findPreference<CheckBoxPreference>("weatherAlerts")?.isChecked = false
                findPreference<CheckBoxPreference>("severeWeatherAlerts")?.isChecked = false
                findPreference<CheckBoxPreference>("displayWeatherForecastNotification")?.isChecked = false
            }
        }
    }

    /**
     * Shows the app's own dialog fragments for its custom preference types, keyed by the
     * preference key and with this fragment as target; any other type falls back to the default
     * dialog.
     */
    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is CustomRingtonePreference) {
            val key = preference.key

            // Tapping the alert sound on Android 8.0+ opens the system settings for channel
            // "nc_weather_alerts" instead of a picker.
            if (key == "weather_alert_sound" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+: open the system settings of the weather alerts channel
                activity?.let { context ->
                    val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        putExtra(Settings.EXTRA_CHANNEL_ID, "nc_weather_alerts")
                    }
                    context.startActivity(intent)
                }
            } else {
                // show the ringtone picker dialog
                val fragment = CustomRingtonePreference.DialogPreferenceCompatDialogFragment()
                val bundle = Bundle(1)
                bundle.putString("key", key)
                fragment.arguments = bundle
                fragment.setTargetFragment(this, 0)
                fragment.show(this.parentFragmentManager, null)
            }
        } else if (preference is TimePreference) {
            // Any exception while showing the dialog is printed and swallowed, so the screen stays
            // open.
            try {
                val key = preference.key
                val dialogFragment = TimePreference.DialogPreferenceCompatDialogFragment()
                val bundle = Bundle(1)
                bundle.putString("key", key)
                dialogFragment.arguments = bundle
                dialogFragment.setTargetFragment(this, 0)
                dialogFragment.show(this.parentFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (preference is SeekBarPreference) {
            try {
                val key = preference.key
                val dialogFragment = SeekBarPreference.DialogPreferenceCompatDialogFragment.newInstance(key)
                dialogFragment.setTargetFragment(this, 0)
                dialogFragment.show(this.parentFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Runs before super.onPause so the activity is still available for rebuilding the notification
     * when an option that affects it has changed.
     */
    override fun onPause() {
        activity?.let {
            if (notificationsChanged) {
                // update notification
                NotificationUtilities.showWeatherNotification(
                    it, appConfig, appSettings,
                    myLocation, getPrefs(), appSettings.useCelsius
                )
            }
        }

        super.onPause()
    }

    /**
     * Called before the new value is stored; returning false rejects it and leaves both the stored
     * value and the checkbox unchanged; with no activity the change is accepted with no side
     * effects.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val activity = activity ?: return true
        selectedPreferenceKey = preference.key

        when (preference.key) {
            "displayWeatherForecastNotification" -> {
                if (!(newValue as Boolean)) {
                    NotificationUtilities.cancelWeatherNotification(activity)
                } else {
                    // On Android 13+ the toggle is refused and the permission is requested
                    // instead, without first checking whether it is already granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // permission required
                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                        return false

                    } else {
                        // Written before showing the notification because the preference is stored
                        // only after this method returns true, and showWeatherNotification is
                        // given getPrefs().
                        getPrefs().putBoolean("displayWeatherForecastNotification", true)
                        NotificationUtilities.showWeatherNotification(
                            activity, appConfig, appSettings,
                            myLocation, getPrefs(), appSettings.useCelsius
                        )
                    }
                }
            }

            "expandableNotification" -> {
                notificationsChanged = true
            }

            "weatherAlerts" -> {
                if (newValue as Boolean && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // permission required
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    return false
                }
            }

            "severeWeatherAlerts" -> {
                // Without premium the switch can never turn on; onPreferenceClick sends the user
                // to the premium screen instead.
                if (!appConfig.isPremium()) {
                    return false
                }

                if (newValue as Boolean && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // permission required
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    return false
                }
            }

            "lowHighTemperatureNotifications" -> {
                if (newValue as Boolean && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // permission required
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    return false
                }
            }

            "strongWindNotifications" -> {
                if (newValue as Boolean && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // permission required
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    return false
                }
            }

            "playHourSound" -> {
                // Turning on starts the hourly alarm through HourAlarmUtilities; turning off
                // builds a matching PendingIntent and cancels it.
                if (newValue as Boolean) {
                    Utilities.log(context, "[hal] starting alarm prefs")
                    HourAlarmUtilities.startHourAlarm(activity)
                } else {
                    Utilities.log(activity, "[hal] Stopping hour alarm...")
                    val intent = Intent(activity, HourAlarmReceiver::class.java)
                    intent.putExtra("HOUR_ALARM", "HOUR_ALARM")
                    // AlarmManager.cancel matches on request code 107 and Intent.filterEquals
                    // (component, action, data, not extras), so these must equal the ones used
                    // when the alarm was scheduled.
                    val senderAlarm = PendingIntent.getBroadcast(activity, 107, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val alarmManager2 = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                    alarmManager2?.cancel(senderAlarm)
                }
            }

            "hourSoundStartTime" -> {
                // Stored first so updateHourSoundSummaries reads the new time rather than the one
                // still saved.
                getPrefs().putString("hourSoundStartTime", newValue as String)
                updateHourSoundSummaries()
            }

            "hourSoundEndTime" -> {
                getPrefs().putString("hourSoundEndTime", newValue as String)
                updateHourSoundSummaries()
            }

            "notificationTheme" -> {
                // Stored first so the redrawn notification uses the newly picked theme.
                getPrefs().putString("notificationTheme", newValue as String)
                NotificationUtilities.showWeatherNotification(
                    activity, appConfig, appSettings,
                    myLocation, getPrefs(), appSettings.useCelsius
                )
            }
        }

        return true
    }

    /**
     * Opens the screen tied to the clicked entry; returning false leaves the click unconsumed, so
     * the preference's default handling still runs.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = activity
        val intent: Intent

        if (preference.key == "activitiesNotifications") {
            intent = Intent(activity, IndicesNotificationsActivity::class.java)
            startActivity(intent)
        } else if (preference.key == "weatherAlertConditions") {
            val fragment = WeatherAlertConditionsSelectionFragment()
            fragment.show(parentFragmentManager, "")
        } else if (preference.key == "use_feels_like_temp") {
            // A feels-like change redraws the notification only while the forecast notification is
            // switched on.
            if (getPrefs().getBoolean("displayWeatherForecastNotification", false)) {
                activity?.let {
                    NotificationUtilities.showWeatherNotification(
                        it, appConfig, appSettings,
                        myLocation, getPrefs(), appSettings.useCelsius
                    )
                }
            }
        } else if (preference.key == "severeWeatherAlerts" && !appConfig.isPremium()) {
            intent = Intent(activity, PremiumActivity::class.java)
            intent.putExtra("source_action", "severe_weather_alerts")
            startActivity(intent)
        }
        return false
    }

    /**
     * Sets the start and end hour summaries from stored times, which default to "7:0" and "23:0".
     */
    fun updateHourSoundSummaries() {
        val c = Calendar.getInstance()
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        // The first pass formats the hour with a 24-hour or 12-hour pattern, e.g. hour 23 gives
        // "23:00" or "11:00 PM".
        val formatter: DateFormat = if (appSettings.use24HourFormat) SimpleDateFormat("H:mm") else SimpleDateFormat("h:mm a")
        c.set(Calendar.HOUR_OF_DAY, parseHour(getPrefs().getString("hourSoundStartTime", "7:0")))
        var startTime = findPreference<Preference>("hourSoundStartTime")
        startTime?.summary = formatter.format(c.time)

        c.set(Calendar.HOUR_OF_DAY, parseHour(getPrefs().getString("hourSoundEndTime", "23:0")))
        var endTime = findPreference<Preference>("hourSoundEndTime")
        endTime?.summary = formatter.format(c.time)

        // These assignments replace the summaries set above, so the shown text is the zero-padded
        // hour, e.g. the default "7:0" appears as "07:00".
        startTime = findPreference<Preference>("hourSoundStartTime")
        startTime?.summary = formatHourTime(getPrefs().getString("hourSoundStartTime", "7:0"))

        endTime = findPreference<Preference>("hourSoundEndTime")
        endTime?.summary = formatHourTime(getPrefs().getString("hourSoundEndTime", "23:0"))
    }
}
