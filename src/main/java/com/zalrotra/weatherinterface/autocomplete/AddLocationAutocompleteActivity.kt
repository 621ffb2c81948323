/*
 * Lets the user search for a place in an autocomplete field, fetches the chosen place, turns it
 * into a MyManualLocation and saves it either as an extra saved location or over the first saved
 * entry. onCreate reads remote-config tuning and three intent flags into fields, and
 * fetchPlaceIfOnline later reads those fields to pick the save path. The fetch, the save and the
 * follow-up weather update run in coroutines on the activity's lifecycleScope.
 * returnSelectedLocation reports RESULT_OK with the chosen name only after the weather update
 * returns. During initial setup the update is skipped and the activity finishes right after
 * saving, and leaving without a pick asks for confirmation.
 */
package com.zalrotra.weatherinterface.autocomplete

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.LocationAutocompleteBinding
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.DialogClickHandler
import app.listeners.DialogClickListener5
import app.listeners.EditorActionListener
import app.listeners.FocusChangeListener
import app.getFromEndItems
import net.elrilin.ads.share.AdOptions
import timber.log.Timber
import java.lang.ref.WeakReference
import javax.inject.Inject

@AndroidEntryPoint(androidx.appcompat.app.AppCompatActivity::class)
class AddLocationAutocompleteActivity : Hilt_AddLocationAutocompleteActivity() {

    /**
     * Nullable only until onCreate inflates it; the companion functions reach the views through
     * it, so they rely on onCreate having run first.
     */
    var binding: LocationAutocompleteBinding? = null

    @Inject
    lateinit var myManualLocationsXml: MyManualLocationsXml

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var updateWeatherDataUseCase: UpdateWeatherDataUseCase

    @Inject
    lateinit var rcHelper: RcHelper

    @Inject
    lateinit var prefs: com.zalrotra.utilities.Prefs

    @Inject
    lateinit var appConfig: com.zalrotra.AppConfig

    @Inject
    lateinit var placesClientManager: GooglePlacesClientManager

    @Inject
    lateinit var myLocation: MyLocation

    /**
     * Minimum number of typed characters before suggestions are requested; onCreate replaces it
     * with the remote value, e.g. a remote 5 becomes 5.
     */
    private var threshold = 3
    /**
     * Set from the "p_add_to_ml" string extra equal to "1"; when true a pick is added as a new
     * entry instead of overwriting the first one.
     */
    private var addToMyLocations = false
    /**
     * Set from "p_set_manual_location" equal to "1"; when true, saving over the first entry also
     * turns off use-my-location.
     */
    private var setManualLocation = false
    /**
     * Built from the fetched place; returnSelectedLocation dereferences it with !!, so it must be
     * assigned before that call.
     */
    private var manualLocation: MyManualLocation? = null
    /**
     * True only when the int extra "initial_setup" is 1; it hides the up button, puts a dialog in
     * front of exiting and skips the weather update on save.
     */
    private var initialSetup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is enabled from the start, so every back press goes through confirmExit
        // instead of the default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                confirmExit()
            }
        })
        binding = LocationAutocompleteBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // remote value, 300 ms by default, values below 10 ms fall back to 100 ms
        binding?.autocompleteView?.let {
            val requestDelay = rcHelper.remoteConfig.getLong("autocomplete_request_delay") ?: 300L
            // E.g. a remote 5 gives 100, while a remote 250 stays 250.
            it.requestDelay = if (requestDelay < 10L) 100L else requestDelay
        }

        // The remote Long is narrowed with toInt, and 3 is used when the lookup yields null.
        threshold = (rcHelper.remoteConfig.getLong("location_autocomplete_threshold") ?: 3L).toInt()
        val resultIntent = intent
        // The preset result is DEFAULT_RESULT_CODE, so any exit before a successful save reports
        // no selection; the same intent object later carries the chosen name.
        setResult(DEFAULT_RESULT_CODE, resultIntent)

        try {
            // Each flag is read only when its extra is present, so absent extras keep the false
            // defaults; an exception while reading is printed and the remaining defaults stay.
            if (resultIntent.hasExtra("initial_setup")) {
                initialSetup =
                    intent.getIntExtra("initial_setup", 0) == 1
            }
            if (intent.getStringExtra("p_add_to_ml") != null) {
                addToMyLocations =
                    intent.getStringExtra("p_add_to_ml") == "1"
            }
            if (intent.getStringExtra("p_set_manual_location") != null) {
                setManualLocation =
                    intent.getStringExtra("p_set_manual_location") == "1"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(binding!!.actionbar)
        // During initial setup no up arrow is shown, so back is the only way out and confirmExit
        // guards it.
        if (!initialSetup) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        adHelper.loadBanner(
            AdOptions.Builder(this).apply {
                setActivity(WeakReference(this@AddLocationAutocompleteActivity))
                setAdContainerId(R.id.default_ad_container_id)
                setXmlConfigKey("BANNER_GENERAL")
            }.build(), null
        )

        // Two analytics events fire on every creation, a page view and the autocomplete "init"
        // step; the "select" step is logged only after a place is fetched.
        gaHelper.logEvent(
            "page_view",
            "source",
            "pv_ut_select_location"
        )

        gaHelper.logEvent(
            "places_autocomplete",
            "source",
            "init"
        )

        binding?.autocompleteView?.setThreshold(threshold)
        // The clear button runs the same fetch-and-save path as handleClick.
        binding?.btnClear?.setOnClickListener {
            fetchPlaceIfOnline(this)
        }

        binding!!.autocompleteView.setOnEditorActionListener(EditorActionListener())

        binding!!.autocompleteView.onFocusChangeListener =
            FocusChangeListener(this, 0)
        // Focus is requested after the focus listener is attached, so that listener also sees this
        // first focus change.
        binding!!.autocompleteView.requestFocus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow, shown only outside initial setup, goes to the same confirmation as the
        // back button.
        if (item.itemId == android.R.id.home) {
            confirmExit()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Outside initial setup it finishes at once with whatever result is set; during setup it shows
     * a dialog whose button actions come from the two listener classes, and it shows nothing if
     * the activity is already finishing.
     */
    fun confirmExit() {
        if (initialSetup) {
            val builder: AlertDialog.Builder =
                AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
            if (!isFinishing) {
                builder
                    .setTitle(R.string.msg_no_location_saved)
                    .setPositiveButton(getString(R.string.exit),
                        DialogClickListener5(
                            this, 3
                        )
                    )
                    .setNegativeButton(
                        getString(R.string.cancel),
                        DialogClickHandler(14)
                    )
                    .show()
            }
        } else {
            finish()
        }
    }

    /**
     * Called only from the weather-update coroutines after a save; it notifies appConfig, puts the
     * saved locationName into the launch intent as "selectedLocation" and finishes with RESULT_OK.
     */
    fun returnSelectedLocation() {
        appConfig.onLocationChanged(applicationContext)
        val resultIntent = intent
        resultIntent.putExtra("selectedLocation", manualLocation!!.locationName)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    companion object {

        /**
         * Has the same value as RESULT_CANCELED; it is set at start and again when a duplicate
         * name is rejected.
         */
        const val DEFAULT_RESULT_CODE: Int = 0

        /** Click on the search button: fetches and saves the picked suggestion. */
        fun handleClick(activity: AddLocationAutocompleteActivity) {
            fetchPlaceIfOnline(activity)
        }

        /**
         * Does nothing unless the device is online and a suggestion is selected, and shows a
         * message when offline. The selected item supplies only the placeId; every other field
         * comes from the fetched place.
         */
        fun fetchPlaceIfOnline(activity: AddLocationAutocompleteActivity) {
            val ctx = activity.applicationContext
            if (!NetworkUtilities.isConnected(ctx)) {
                Utilities.showMessage(activity, activity.resources.getString(R.string.no_internet))
            } else {
                val selectedItem = activity.binding?.autocompleteView?.selectedItemData
                if (selectedItem != null) {
                    val placeId = selectedItem.placeId
                    // Everything below runs in one coroutine on the activity's lifecycleScope, so
                    // it is cancelled if the activity is destroyed during the fetch.
                    activity.lifecycleScope.launchCoroutine {

                        // fetch the place
                        val place = activity.placesClientManager.fetchPlace(placeId)

                        Timber.d("[places] fetch ${placeId}, -> ${place}.name")

                        // The place name fills locationName and abbrevLocationName, and the
                        // address fills locationSearchId, address and fullLocationName;
                        // countryCode starts empty and is replaced after the scan.
                        activity.manualLocation = MyManualLocation().apply {
                            abbrevLocationName = place.name
                            locationSearchId = place.address
                            address = place.address
                            fullLocationName = place.address
                            locationName = place.name
                            latitude = place.latitude
                            longitude = place.longitude
                            countryCode = ""

                            var code = ""
                            place.addressComponents?.let {
                                // Keeps the shortName of any component whose first type is
                                // "country"; if several match, the last one wins, and if none
                                // match the code stays empty.
                                for (i in 0 until it.asList().size) {
                                    if (it.asList()[i].types[0] == "country") {
                                        code = it.asList()[i].shortName as String
                                    }
                                }
                            }
                            countryCode = code

                            // The code "US" gets the fixed name "USA"; any other code takes the
                            // country name from the comma-split full address through
                            // getFromEndItems, trimmed, and a null address gives an empty name.
                            if (countryCode == "US") countryName = "USA"
                            else {
                                countryName =
                                    fullLocationName?.split(",")?.let { parts ->
                                        if (parts.isNotEmpty()) parts.getFromEndItems(1).trim() else ""
                                    } ?: ""
                            }
                        }

                        activity.gaHelper.logEvent(
                            "places_autocomplete", "source", "select"
                        )

                        // hide soft input
                        val view: View = activity.binding!!.autocompleteView
                        val imm =
                            activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        // Uses the autocomplete field's window token, so the keyboard opened for
                        // that field is closed before saving.
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        try {
                            Utilities.log(activity, "AddLocationAutocomplete.setCurrentLocation ***")
                            // Both save paths change this Locations instance and then write it out
                            // through saveLocations.
                            val locations = Locations.getInstance(activity.applicationContext)

                            if (activity.addToMyLocations) {
                                Utilities.log(
                                    activity.applicationContext,
                                    "[loc] Adding to my locations..."
                                )
                                // Duplicates are checked by locationName only; a duplicate shows a
                                // message, restores the default result and leaves the activity
                                // open for another pick.
                                if (!locations.locationNameExists(activity.manualLocation!!.locationName)) {

                                    // add a new location
                                    locations.add(
                                        MyManualLocation(activity.manualLocation)
                                    )
                                    activity.myManualLocationsXml.saveLocations(locations, false)

                                    // The last position is count() - 1, e.g. 3 entries give 2, and
                                    // it is the index passed to the weather update.
                                    val locationIndex = locations.count() - 1
                                    Utilities.log(
                                        activity.applicationContext,
                                        "[loc] Requesting weather update for location $locationIndex"
                                    )
                                    // The progress bar is shown in both setup modes, but a weather
                                    // update follows only outside initial setup.
                                    activity.binding!!.progressBar2.visibility = View.VISIBLE

                                    // update weather data
                                    if (!activity.initialSetup) {
                                        // A nested coroutine, so returnSelectedLocation runs only
                                        // after execute returns for the new index.
                                        activity.lifecycleScope.launchCoroutine {
                                            activity.updateWeatherDataUseCase.execute(
                                                UpdateWeatherDataUseCaseParams(locationIndex, false)
                                            )
                                            // return selected location to the caller
                                            activity.returnSelectedLocation()
                                        }
                                    }
                                } else {
                                    Utilities.showMessage(
                                        activity,
                                        activity.resources.getString(R.string.location_exists)
                                    )
                                    activity.setResult(DEFAULT_RESULT_CODE, activity.intent)
                                }
                            } else {
                                // save location
                                val lastLocationName = ""
                                Utilities.log(
                                    activity.myLocation.context,
                                    "[loc] save last = $lastLocationName"
                                )
                                // Writes lastLocationName under "last_location_name" in
                                // myLocation's prefs before the first entry is overwritten.
                                activity.myLocation.prefs.putString(
                                    "last_location_name",
                                    lastLocationName
                                )

                                // Turns off use-my-location in both myLocation and the injected
                                // prefs, so both stores record it.
                                if (activity.setManualLocation) {
                                    activity.myLocation.setUseMyLocation(
                                        "AddLocationActivity",
                                        false
                                    )
                                    activity.prefs.putBoolean("useMyLocation", false)
                                }

                                // (over)writes a new location
                                Utilities.log(
                                    activity.applicationContext,
                                    "[loc] add, tz=" + activity.manualLocation!!.timezone
                                )
                                // The first saved entry is overwritten in place, so this path
                                // never adds an entry, and the weather update that follows targets
                                // index 0 to match.
                                locations.get(0).set(activity.manualLocation)
                                activity.myManualLocationsXml.saveLocations(locations, false)

                                // update weather data
                                if (!activity.initialSetup) {
                                    activity.lifecycleScope.launchCoroutine {
                                        activity.updateWeatherDataUseCase.execute(
                                            UpdateWeatherDataUseCaseParams(0, false)
                                        )
                                        // return selected location to the caller
                                        activity.returnSelectedLocation()
                                    }
                                }
                            }

                            // Runs after either save path. With initialSetup no weather coroutine
                            // was started, so this is where the activity finishes, with RESULT_OK
                            // but without the "selectedLocation" extra or the appConfig notice.
                            if (activity.initialSetup) {
                                // mark location as initialized
                                activity.prefs.putBoolean("locationInitialized", true)
                                activity.setResult(RESULT_OK, activity.intent)
                                activity.finish()
                            }
                        } catch (e: Exception) {
                            // Exceptions while saving are only printed; the activity stays open
                            // with whatever result was last set.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
