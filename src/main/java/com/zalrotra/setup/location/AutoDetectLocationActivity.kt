/*
 * Runs the first-run location step: it checks the network, the location providers and the location
 * permissions, and then either asks the view model to detect the location or sends the user to a
 * manual add-location screen. The collector set up in onCreate reacts to the view model's
 * detectedFlow. A false result opens manual entry. A true result writes default unit, server,
 * refresh and hotspot preferences on the IO dispatcher, then moves on to the initial-setup or
 * notification screen and closes this one. Both activity-result launchers must be registered in
 * onCreate before checkLocationPermissions can use them.
 */
package com.zalrotra.setup.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.backup.SharedPreferencesUtils
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.launchAndRepeatWithViewLifecycle
import com.zalrotra.setup.initialsetup.InitialSetupActivity
import com.zalrotra.setup.notifications.RequestNotificationActivity
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.databinding.InitScreenBinding
import com.zalrotra.weatherinterface.AddLocationActivity
import com.zalrotra.weatherinterface.autocomplete.AddLocationAutocompleteActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import app.listeners.LocationPermissionCallback
import app.listeners.MultiActionClickListener
import app.listeners.SwitchClickListener
import timber.log.Timber

@AndroidEntryPoint(AppCompatActivity::class)
class AutoDetectLocationActivity : Hilt_AutoDetectLocationActivity() {

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var prefs: Prefs

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var myLocation: MyLocation

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var rcHelper: RcHelper

    /**
     * Its root is set as the content view again in openAddLocation and in the granted branch,
     * because the permission info layout may have replaced it.
     */
    lateinit var initScreenBinding: InitScreenBinding
    val viewModel: AutoDetectLocationViewModel by viewModels()

    lateinit var locationPermissionsLauncher: ActivityResultLauncher<Array<String>>
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    /**
     * Receives the result of activityLauncher, which openAddLocation uses to start the
     * add-location screen.
     */
    val settingsResultCallback = LocationPermissionCallback<ActivityResult>(this, 0)
    /**
     * Receives the grant map from locationPermissionsLauncher.
     */
    val permissionsResultCallback = LocationPermissionCallback<Map<String, Boolean>>(this, 1)
    /**
     * Set on the retry button shown when no network is available.
     */
    val retryClickListener = MultiActionClickListener(this, 11)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initScreenBinding = InitScreenBinding.inflate(layoutInflater)
        setContentView(initScreenBinding.root)
        window.setBackgroundDrawableResource(R.color.actionBarBackgroundColor)
        initScreenBinding.mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.actionBarBackgroundColor))

        // The Activity Result API requires launchers to be registered before the activity is
        // started, so this cannot move into the later permission checks.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), settingsResultCallback)
        locationPermissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), permissionsResultCallback)

        // collectLatest cancels the handling of an earlier value if a newer one arrives, so a
        // partly applied set of defaults can be cut short by a new emission.
        launchAndRepeatWithViewLifecycle(Lifecycle.State.CREATED) {
            viewModel.detectedFlow.collectLatest {

                // False means detection did not produce a location, so the user enters one by
                // hand.
                if (!it) {
                    openAddLocation()
                } else {
                    // Preference writes and the backup run off the main thread, and navigation
                    // waits until they finish.
                    withContext(Dispatchers.IO) {
                        Utilities.log(this@AutoDetectLocationActivity, "[wfa] back from settings")
                        Timber.d("[prefs] [wfa] backup settings...")

                        applicationContext.run {
                            appConfig.commit()
                            // appConfig is committed and prefs are backed up before the unit,
                            // server and refresh defaults below are written.
                            SharedPreferencesUtils.backup(this, prefs, 1180) // backup defaults
                        }

                        // With custom units, imperial visibility and precipitation are set only
                        // when wind speed is already mph. Without custom units they are always
                        // set.
                        if (appSettings.useCustomUnits) {
                            if (appSettings.windSpeedUnit == WeatherUnits.WindSpeedUnit.mph) {
                                prefs.putString("visibilityUnit", "mi")
                                prefs.putString("precipitationUnit", "in")
                                prefs.putString("pressureUnit", "mbar")
                            }
                        } else {
                            prefs.putString("visibilityUnit", "mi")
                            prefs.putString("precipitationUnit", "in")
                            prefs.putString("pressureUnit", "mbar")
                        }

                        // metric v. US units
                        if (WeatherUtilities.isUsLocation(Locations.getInstance(this@AutoDetectLocationActivity)[0])) {
                            prefs.putString("temperatureUnit", "f")
                        } else {
                            prefs.putString("temperatureUnit", "c")
                        }

                        // use nws server as default for usa locations
                        if (WeatherUtilities.isUsLocation(Locations.getInstance(this@AutoDetectLocationActivity)[0]) &&
                            rcHelper.remoteConfig.getBoolean("enable_nws_server") &&
                            rcHelper.remoteConfig.getBoolean("use_nws_by_default")
                        ) {
                            prefs.putBoolean("use_nws_for_usa_locations", true)
                        } else if (WeatherUtilities.isSpainLocation(Locations.getInstance(this@AutoDetectLocationActivity)[0]) &&
                            rcHelper.remoteConfig.getBoolean("enable_aemet_server") &&
                            rcHelper.remoteConfig.getBoolean("use_aemet_by_default")
                        ) {
                            prefs.putBoolean("use_aemet_for_es_locations", true)
                        }

                        // Both hotspots are switched off for a fresh setup.
                        prefs.putBoolean("enableDailyHourlyHotspot", false)
                        prefs.putBoolean("enableLocationHotspot", false)

                        // wx icons theme
                        prefs.putString("weatherIconsTheme", "${appConfig.getWeatherIconsTheme()}")

                        // refresh frequency
                        var refreshFrequency =
                            (rcHelper.remoteConfig.getLong("app_default_wx_refresh_minutes") ?: 120L).toInt()
                        // Sets a floor of 30 minutes. For example, 15 becomes 30 and 120 stays
                        // 120.
                        if (refreshFrequency <= 30) {
                            refreshFrequency = 30
                        }
                        prefs.putString("refreshPeriod", "$refreshFrequency")

                        // Committed last so that every change above is included.
                        appSettings.commit()
                    }

                    // proceed to setup
                    if (rcHelper.remoteConfig.getBoolean("display_initial_setup")) {
                        val no = Intent(this@AutoDetectLocationActivity,
                            InitialSetupActivity::class.java)
                        startActivity(no)
                    } else {
                        val no = Intent(this@AutoDetectLocationActivity,
                            RequestNotificationActivity::class.java)
                        startActivity(no)
                    }
                    // Finishing removes this screen from the back stack after navigation.
                    finish()
                }
            }
        }

        checkLocationPermissions()
    }

    fun openAddLocation() {
        setContentView(initScreenBinding.root)
        // Marks the location as not yet set before the manual screen opens.
        prefs.putBoolean("locationInitialized", false)
        val no: Intent
        // Autocomplete is used only when the remote value is exactly 1 and the device's
        // "firebase.test.lab" system setting is not "true". Every other case gets the plain
        // add-location screen.
        if (rcHelper.getInt("use_location_autocomplete_on_setup") == 1 &&
            "true" != Settings.System.getString(this.contentResolver, "firebase.test.lab")
        ) {
            gaHelper.trackEvent("places_autocomplete", "source", "setup")
            no = Intent(this, AddLocationAutocompleteActivity::class.java)
        } else {
            no = Intent(this, AddLocationActivity::class.java)
        }
        // These extras tell the target screen it is running in initial setup and is setting the
        // manual location.
        no.putExtra("initial_setup", 1)
        no.putExtra("p_add_to_ml", "0")
        no.putExtra("p_set_manual_location", "1")
        no.putExtra("result_code", 200)
        // The result returns through settingsResultCallback.
        activityLauncher.launch(no)
    }

    fun checkLocationPermissions() {
        // Without a network, the retry button is shown and no further checks run until it is
        // pressed.
        if (!NetworkUtilities.isNetworkAvailable(applicationContext)) {
            initScreenBinding.textView.setText(R.string.no_active_network)
            initScreenBinding.progressBar.visibility = View.GONE
            val retryText = getString(R.string.button_retry)
            initScreenBinding.button.text = retryText
            initScreenBinding.button.visibility = View.VISIBLE
            initScreenBinding.button.setOnClickListener(retryClickListener)
        } else {
            val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Either GPS or network location counts. If both are off, permissions are never
            // requested and manual entry opens at once.
            val locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (!locationEnabled) {
                openAddLocation()
                return
            }

            // The info layout replaces the binding's layout, so btnContinue below exists only when
            // this flag is true.
            if (rcHelper.remoteConfig.getBoolean("show_location_permission_info_screen")) {
                setContentView(R.layout.location_permission_info_layout_material3)
            }

            Timber.d("[wfa] [loc] checking location permissions")
            Timber.d("[wfa] [loc] checkLocationPermissions-  checkSelfPermissions")
            // Both fine and coarse permissions must be granted. If either one is missing, the
            // request path is taken.
            var state = checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED

            Timber.d("[wfa] [loc] hasLocationAccess is %s", state)
            if (!state) {
                val permissions = mutableListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                // Background location is added only on API 29 exactly, not on later versions.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }

                // The same flag is read again here. When it is true, the request waits for the
                // user to press Continue on the info screen instead of launching immediately.
                if (rcHelper.remoteConfig.getBoolean("show_location_permission_info_screen")) {
                    val c = findViewById<View>(R.id.btnContinue)
                    val cl: SwitchClickListener = SwitchClickListener(8,
                        this@AutoDetectLocationActivity, permissions.toTypedArray())
                    c.setOnClickListener(cl)
                } else {
                    locationPermissionsLauncher.launch(permissions.toTypedArray())
                }
            } else {
                // Already granted: detect the location as a granted request does.
                myLocation.setUseMyLocation("wfa setup", true)
                // The Event wrapper carries this request to the view model.
                viewModel.detectRequests.value = Event(true)
                setContentView(initScreenBinding.root)
                // Replaces the loading text while detection runs.
                initScreenBinding.tvLoading.setText(R.string.initial_setup_getting_location)
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
