/*
 * Runs the weather and location settings screen, wiring click and change listeners onto
 * preferences loaded from XML and reacting to them. Turning on device location runs a permission
 * chain: foreground location first, then background location on Android 10 (Q) and newer, and only
 * a fully granted chain reaches enableMyLocationUpdates. Picking a manual location launches an
 * add-location activity, and a RESULT_OK reply asks the view model for fresh weather data. Backup
 * and restore of manual locations go through an XML file and first need storage permission. The
 * backupPermissionRequested and restorePermissionRequested flags carry the pending action across
 * that asynchronous request, and alertDialog holds the last dialog so onPause can dismiss it.
 */
package com.zalrotra.transparentclockweather.preferences

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.work.WorkManager
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.config.RcHelper
import com.zalrotra.receivers.LocationUpdateUtilities
import com.zalrotra.receivers.WeatherUpdateUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.utilities.PermissionUtils
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weatherinterface.AddLocationActivity
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject

@AndroidEntryPoint(CoroutinePreferenceFragment::class)
class PreferencesFragmentWeatherAndLocation : Hilt_PreferencesFragmentWeatherAndLocation(), Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private val viewModel: PreferencesViewModel by viewModels()

    /**
     * All four launchers stay null until onCreate registers them, so every `!!` use later assumes
     * onCreate has already run.
     */
    private var locationPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    var backgroundLocationPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var storagePermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var addLocationLauncher: ActivityResultLauncher<Intent>? = null

    private val defaultRequestCode = 150
    /**
     * Sent to both add-location activities as the "result_code" extra.
     */
    private val addLocationResultCode = 100
    private var weatherServerPreference: ListPreference? = null
    internal var selectLocationPreference: Preference? = null
    @Inject
    lateinit var gaHelper: GaHelper
    @Inject
    lateinit var rcHelper: RcHelper
    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var appConfig: AppConfig
    @Inject
    lateinit var myLocation: MyLocation
    @Inject
    lateinit var myManualLocationsXml: MyManualLocationsXml

    private var alertDialog: AlertDialog? = null
    /**
     * Filled in onCreate from the weatherServerNames and weatherServerValues resource arrays, with
     * entry i paired with value i.
     */
    private var weatherServerEntries: Array<CharSequence?>? = null
    private var weatherServerEntryValues: Array<CharSequence?>? = null

    /**
     * Goes on only if the result map is non-empty and every requested permission was granted. An
     * empty map, as from a cancelled request, counts as a denial. From Q (API 29) background
     * location is a separate grant, so the chain asks for it next, while older versions need only
     * the foreground pair.
     */
    private val locationPermissionCallback = ActivityResultCallback<Map<String, Boolean>> { result ->
        if (result.isNotEmpty() && result.values.all { it }) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestBackgroundLocationPermission()
            } else {
                enableMyLocationUpdates()
            }
        }
    }
    /**
     * Last step of the permission chain: once background location is granted, device location is
     * switched on directly, because onPreferenceChange already rejected the checkbox change.
     */
    private val backgroundPermissionCallback = ActivityResultCallback<Map<String, Boolean>> { result ->
        if (result.isNotEmpty() && result.values.all { it }) {
            enableMyLocationUpdates()
        }
    }
    /**
     * Resumes whichever action set its flag before the request. Both flags are cleared whether or
     * not the grant succeeded, so a denied request never triggers a backup or restore later.
     */
    private val storagePermissionCallback = ActivityResultCallback<Map<String, Boolean>> { result ->
        if (result.isNotEmpty() && result.values.all { it }) {
            // continue the action that asked for the storage permissions
            if (backupPermissionRequested) {
                showBackupLocationsDialog(WeakReference<Activity?>(activity))
            }
            if (restorePermissionRequested) {
                showRestoreLocationsDialog()
            }
        }
        backupPermissionRequested = false
        restorePermissionRequested = false
    }
    /**
     * Any result other than RESULT_OK, such as the user backing out, leaves the weather data as it
     * is.
     */
    private val addLocationResultCallback = ActivityResultCallback<ActivityResult> { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.requestWeatherData(0, false)
        }
    }
    /**
     * Set just before launching the storage permission request and read only by
     * storagePermissionCallback.
     */
    internal var backupPermissionRequested = false
    internal var restorePermissionRequested = false


    @Override
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The result launchers must be registered here, before the fragment is started, because
        // registerForActivityResult rejects registration after that point.
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.fragment_preferences_wl)

        locationPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                locationPermissionCallback
            )
        backgroundLocationPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                backgroundPermissionCallback
            )
        storagePermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                storagePermissionCallback
            )
        addLocationLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                addLocationResultCallback
            )

        setTitle(
            resources.getString(R.string.pref_header_1a)
        )
        setIcon(R.drawable.ic_notification_cog)

        // If the stored flag says device location is in use but a needed permission was revoked,
        // the box is unchecked and the flag cleared. On Q and newer that means fine, coarse or
        // background location; on older versions it means fine or coarse.
        findPreference<CheckBoxPreference>("useMyLocation")?.let {
            it.onPreferenceClickListener = this
            it.onPreferenceChangeListener = this
            val activity = activity
            if (activity != null && prefs.getBoolean(
                    "useMyLocation",
                    false
                )
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(
                            activity.applicationContext,
                            ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                            activity.applicationContext,
                            ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                            activity.applicationContext,
                            ACCESS_BACKGROUND_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        it.isChecked = false
                        prefs.putBoolean("useMyLocation", false)
                    }
                } else if (ContextCompat.checkSelfPermission(
                        activity.applicationContext,
                        ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(
                        activity.applicationContext,
                        ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    it.isChecked = false
                    prefs.putBoolean("useMyLocation", false)
                }
            }
        }

        findPreference<CheckBoxPreference>("display_detailed_location")?.let {
            it.onPreferenceChangeListener = this
        }

        findPreference<CheckBoxPreference>("use_hourly_forecast")?.let {
            it.onPreferenceChangeListener = this
        }

        // weather data server
        if (appSettings.weatherServer == 5) {
            prefs.putString("weatherServer", "7")
        }

        weatherServerPreference = findPreference("weatherServer")
        weatherServerPreference?.let { weatherServerPreference ->
            weatherServerPreference.onPreferenceChangeListener = this
            // Copies the resource arrays into nullable CharSequence arrays, keeping the same order
            // so that entries and entryValues stay paired by index.
            val entries = ArrayList(resources.getStringArray(R.array.weatherServerNames).toList())
            val values = ArrayList(resources.getStringArray(R.array.weatherServerValues).toList())

            weatherServerEntries = arrayOfNulls(entries.size)
            weatherServerEntryValues = arrayOfNulls(values.size)

            var i = 0
            for (entry in entries) {
                weatherServerEntries!![i] = entry
                i++
            }

            i = 0
            for (entry in values) {
                weatherServerEntryValues!![i] = entry
                i++
            }

            weatherServerPreference.entries = weatherServerEntries
            weatherServerPreference.entryValues = weatherServerEntryValues
            weatherServerPreference.onPreferenceChangeListener = this
        }

        // select location
        selectLocationPreference = findPreference("selectLocation")
        selectLocationPreference?.let { selectLocationPreference ->
            selectLocationPreference.onPreferenceClickListener = this
            // Manual selection is allowed only when device location is off. The default of true
            // means the preference is disabled while the flag is unset.
            selectLocationPreference.isEnabled = !prefs.getBoolean("useMyLocation", true)
        }

        // backup locations
        findPreference<Preference>("backupLocations")?.let {
            it.onPreferenceClickListener = this
        }

        // restore location
        findPreference<Preference>("restoreLocations")?.let {
            it.onPreferenceClickListener = this
        }

        // Remote config decides which optional preferences stay on the root screen. Each removal
        // uses `!!`, so a missing key throws, the exception is printed, and the removals after it
        // are skipped.
        findPreference<PreferenceScreen>("weatherAndLocationSettings")?.let { c ->
            try {
                if (findPreference<CheckBoxPreference>("display_detailed_location") != null) {
                    if (rcHelper.getInt("app_use_detailed_location") != 1) {
                        c.removePreference(findPreference("display_detailed_location")!!)
                    }
                }

                if (!rcHelper.remoteConfig.getBoolean("enable_nws_server")) {
                    c.removePreference(findPreference("use_nws_for_usa_locations")!!)
                }

                if (!rcHelper.remoteConfig.getBoolean("enable_aemet_server")) {
                    c.removePreference(findPreference("use_aemet_for_es_locations")!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // refresh periods, without the 15 minutes option
        findPreference<ListPreference>("refreshPeriod")?.let { p ->
            p.onPreferenceChangeListener = this
            val entries = resources.getStringArray(R.array.refreshPeriodNames)
            val values = resources.getStringArray(R.array.refreshPeriodValues)

            val entriesList = ArrayList<String>()
            val valuesList = ArrayList<String>()
            // Skips the "15" value and its name at the same index so the lists stay aligned; for
            // example, values ["15","30","60"] become ["30","60"] with their matching names.
            for (i in values.indices) {
                if (values[i] != "15") {
                    entriesList.add(entries[i])
                    valuesList.add(values[i])
                }
            }

            // An empty saved period or "45" is replaced by "60" before the list shows its current
            // value.
            val savedValue = prefs.getString("refreshPeriod", "")
            if (savedValue == "" || savedValue == "45") {
                prefs.putString("refreshPeriod", "60")
            }

            p.entries = entriesList.toTypedArray()
            p.entryValues = valuesList.toTypedArray()
        }

        // set summary based on value
        activity?.let { a ->
            weatherServerPreference?.summary = ApplicationUtilities.getWeatherServerName(a, appSettings.weatherServer.toString())
        }

        val vm = viewModel
        // Observed with the fragment as lifecycle owner, so the enabled state of manual selection
        // is re-read from prefs whenever the view model posts an update while the fragment is
        // active.
        vm.updateEvent?.observe(this) {
            selectLocationPreference?.isEnabled = !prefs.getBoolean("useMyLocation", true)
        }
    }

    @Override
    override fun onPause() {
        // Dismissing any open backup or restore dialog here keeps it from outliving the activity.
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        super.onPause()
    }

    @Override
    override fun onResume() {
        super.onResume()
    }

    @Override
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "selectLocation" -> {
                try {
                    // A remote config value of 1 picks the autocomplete activity, and any other
                    // value picks the plain one. Both get the same extras and report back through
                    // addLocationResultCallback.
                    val addFromAutocomplete = rcHelper.getInt("use_location_autocomplete")
                    if (addFromAutocomplete == 1) {
                        val i =
                            Intent(activity, AddLocationAutocompleteActivity::class.java)
                        i.putExtra("p_add_to_ml", "0")
                        i.putExtra("result_code", addLocationResultCode)
                        addLocationLauncher!!.launch(i)
                    } else {
                        val i = Intent(activity, AddLocationActivity::class.java)
                        i.putExtra("p_add_to_ml", "0")
                        i.putExtra("result_code", addLocationResultCode)
                        addLocationLauncher!!.launch(i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return false
            }

            "backupLocations" -> {
                showBackupLocationsDialog(WeakReference<Activity?>(activity))
            }

            "restoreLocations" -> {
                showRestoreLocationsDialog()
            }
        }
        // Returning false from every branch leaves the click to the preference's default handling.
        return false
    }

    @Override
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        // Returning false rejects the change, so the preference keeps its old value when there is
        // no live activity.
        val activity = activity ?: return false
        if (activity.isFinishing) return false
        when (preference.key) {
            "useMyLocation" -> {
                val updatePrefs = newValue as Boolean
                if (updatePrefs) {
                    // load location here and start location updates in the background
                    if (ContextCompat.checkSelfPermission(
                            activity.applicationContext,
                            ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(
                            activity.applicationContext,
                            ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The change is rejected while permissions are asked, so the box stays
                        // unchecked. Once every grant succeeds, the permission callbacks check it
                        // through enableMyLocationUpdates.
                        locationPermissionLauncher!!.launch(arrayOf(
                            ACCESS_FINE_LOCATION,
                            ACCESS_COARSE_LOCATION)
                        )

                        return false
                    } else {
                        // With foreground location granted on Q and newer, a missing background
                        // grant starts that request and rejects the change, while a present one
                        // falls through to the steps below. Below Q, enableMyLocationUpdates runs
                        // here and the steps below then repeat the store, start-updates and
                        // updateLocation work.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ContextCompat.checkSelfPermission(
                                    activity.applicationContext,
                                    ACCESS_BACKGROUND_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                requestBackgroundLocationPermission()
                                return false
                            }
                        } else {
                            enableMyLocationUpdates()
                        }
                    }
                }

                // The manual picker, the stored flag and myLocation are updated before location
                // updates are started or stopped, so the updater starts with the new state in
                // place.
                selectLocationPreference!!.isEnabled = !updatePrefs

                prefs.putBoolean("useMyLocation", updatePrefs)
                myLocation.setUseMyLocation(
                    "w&l prefs",
                    updatePrefs
                )

                if (updatePrefs) {
                    LocationUpdateUtilities.startLocationUpdates(
                        activity.applicationContext,
                        rcHelper,
                        prefs
                    )
                } else {
                    LocationUpdateUtilities.stopLocationUpdates(activity.applicationContext)
                }

                if (updatePrefs) {
                    updateLocation()
                }
                return true
            }
            "display_detailed_location" -> {
                // Only reloads when device location is in use. A missing flag defaults to true
                // here.
                val ai = prefs.getBoolean(
                    "useMyLocation",
                    true
                )
                if (ai) {
                    // reload the location
                    updateLocation()
                }
                return true
            }
            "use_hourly_forecast" -> {
                appConfig.onHourlyForecastChanged(activity)
                return true
            }
            "weatherServer" -> {
                // set summary
                weatherServerPreference?.summary = ApplicationUtilities.getWeatherServerName(
                    activity,
                    newValue as String)
                return true
            }
            "refreshPeriod" -> {
                // A period of "0" cancels the unique work named "weather_updates", while any other
                // value reschedules it; for example "60" calls scheduleWeatherUpdates with 60.
                // parseInt throws on a non-numeric value, so the list values must stay plain
                // integers.
                val minutes = newValue as String
                if (Integer.parseInt(minutes) != 0) {
                    WeatherUpdateUtilities.scheduleWeatherUpdates(activity, prefs,
                        Integer.parseInt(minutes))
                } else {
                    Utilities.log(activity, "[wpd] [wuw] stopping weather updates")
                    WorkManager.getInstance(activity)
                        .cancelUniqueWork("weather_updates")
                }
                return true
            }else -> return false
        }
    }

    /**
     * Used from the permission callbacks, where onPreferenceChange already returned false. It
     * checks and stores my-location, disables manual selection, starts location updates and
     * reloads the location directly.
     */
    internal fun enableMyLocationUpdates() {
        // Set in code because the original checkbox change was rejected. If the fragment has lost
        // its activity, the location updater is not started but updateLocation still runs.
        findPreference<CheckBoxPreference>("useMyLocation")?.isChecked = true
        prefs.putBoolean("useMyLocation", true)
        selectLocationPreference?.isEnabled = false
        myLocation.setUseMyLocation("PreferencesActivity", true)
        activity?.applicationContext?.let {
            LocationUpdateUtilities.startLocationUpdates(it, rcHelper, prefs)
        }
        updateLocation()
    }

    internal fun showBackupLocationsDialog(activity: WeakReference<Activity?>) {
        // The weak reference is read again here and at click time, so a collected or finishing
        // activity ends the flow quietly.
        val context = activity.get() ?: return
        if (context.isFinishing) {
            return
        }

        // Without storage permission the request is sent and this call ends.
        // storagePermissionCallback calls this method again after a full grant.
        if (!PermissionUtils.hasStoragePermission(context)) {
            backupPermissionRequested = true
            storagePermissionLauncher!!.launch(arrayOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE))
            return
        }

        // The same listener is attached to both buttons, and only the positive one saves;
        // cancelling does nothing.
        val listener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                val target = activity.get() ?: return@OnClickListener
                myManualLocationsXml.saveLocations(Locations.getInstance(target), true)
                Utilities.showMessage(
                    target,
                    String.format(
                        resources.getString(R.string.lbr_locations_backed_up),
                        myManualLocationsXml.getXmlFile(true)
                    )
                )
            }
        }

        // An existing backup file leads to a confirmation dialog before it is overwritten, while a
        // missing one is written straight away with a message showing its path.
        if (myManualLocationsXml.getXmlFile(true).exists()) {
            // a backup already exists, ask before overwriting it
            try {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(resources.getString(R.string.pref_backup_wl_title))
                    .setMessage(resources.getString(R.string.pref_backup_wl_warning_text))
                    .setPositiveButton(resources.getString(R.string.routine_confirm_text), listener)
                    .setNegativeButton(resources.getString(R.string.routine_cancel_text), listener)
                // Kept in the field so onPause can dismiss it.
                alertDialog = builder.create()
                alertDialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            myManualLocationsXml.saveLocations(Locations.getInstance(context), true)
            Utilities.showMessage(
                context,
                String.format(
                    resources.getString(R.string.lbr_locations_backed_up),
                    myManualLocationsXml.getXmlFile(true)
                )
            )
        }
    }

    /**
     * Restore asks for storage permission if needed, checks that a backup file exists, and then
     * asks for confirmation before replacing the current locations with the backup.
     */
    internal fun showRestoreLocationsDialog() {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }

        if (!PermissionUtils.hasStoragePermission(activity)) {
            restorePermissionRequested = true
            storagePermissionLauncher!!.launch(arrayOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE))
            return
        }

        // With no backup file, a message is shown and no dialog opens.
        if (!myManualLocationsXml.getXmlFile(true).exists()) {
            Utilities.showMessage(activity, getString(R.string.locations_backup_not_found))
            return
        }

        val listener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The locations are loaded from the backup first, so the weather request and the
                // save below both use the restored list.
                Locations.getInstance(activity).loadLocationsFromBackup(activity)
                var canUpdate = true
                // With the wifi-only setting on, weather is requested only if the active network
                // has wifi transport and internet capability. Any failure while checking counts as
                // no wifi.
                if (prefs.getBoolean("update_only_on_wifi_available", false)) {
                    // only request weather data over an active wifi connection
                    canUpdate = try {
                        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork = manager.activeNetwork
                        val networkCapabilities = activeNetwork?.let { manager.getNetworkCapabilities(it) }
                        networkCapabilities != null
                                && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                }
                // Both the wifi check and NetworkUtilities.isNetworkAvailable must pass, and the
                // restore still completes if they fail.
                if (canUpdate && NetworkUtilities.isNetworkAvailable(activity)) {
                    viewModel.requestWeatherData(0, false)
                }
                // Saves the restored list with the flag false, unlike the true used for the backup
                // file above.
                myManualLocationsXml.saveLocations(Locations.getInstance(activity), false)
                Utilities.showMessage(activity, resources.getString(R.string.locations_restored))
            }
        }

        try {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(resources.getString(R.string.locations_restore_backup_title))
                .setMessage(resources.getString(R.string.pref_restore_wl_warning_text))
                .setPositiveButton(resources.getString(R.string.routine_confirm_text), listener)
                .setNegativeButton(resources.getString(R.string.routine_cancel_text), listener)
            alertDialog = builder.create()
            alertDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On R (API 30) and newer an explanation dialog naming the system's
     * backgroundPermissionOptionLabel comes first, and the request is launched only from its OK
     * button, so dismissing the dialog skips the request. On Q the request is launched at once,
     * and below Q nothing happens.
     */
    fun requestBackgroundLocationPermission() {
        val activity = activity ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!activity.isFinishing) {
                val packageManager = activity.packageManager
                val builder = android.app.AlertDialog.Builder(activity)
                val message = String.format(
                    resources.getString(R.string.background_location_permission_message),
                    packageManager.backgroundPermissionOptionLabel
                )
                val dialog: Dialog = builder.setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        backgroundLocationPermissionLauncher!!.launch(arrayOf(ACCESS_BACKGROUND_LOCATION))
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .create()
                dialog.show()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backgroundLocationPermissionLauncher!!.launch(arrayOf(ACCESS_BACKGROUND_LOCATION))
        }
    }

    /**
     * Passes the value WeatherUtilities.getWeatherLanguage returns for prefs to the view model's
     * updateLocation.
     */
    private fun updateLocation() {
        val vm = viewModel
        val locationSource = WeatherUtilities.getWeatherLanguage(prefs)
        vm.updateLocation(locationSource)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
