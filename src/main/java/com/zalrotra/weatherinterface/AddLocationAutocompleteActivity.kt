/*
 * Lets the user pick a place through Google Places autocomplete and saves it either as a new saved
 * location or as the manual location in slot 0. onCreate reads the launch extras, sets up the
 * Places client with one session token and attaches the autocomplete adapter to the text field.
 * Picking a suggestion fetches that place's details in the background into `location`. The button
 * then calls addLocation, which stores the place, sends a change notice and asks for a weather
 * update. The update callback returns RESULT_OK and closes the screen. In initial setup mode the
 * screen closes right after saving instead, and Back is blocked.
 */
package com.zalrotra.weatherinterface

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import app.ActivityAddLocationAutocompleteBinding
import app.AdHelper
import app.Analytics
import app.AppSettings
import app.BaseActivity
import app.FocusChangeHandler
import app.LocationData
import app.LocationSettings
import app.LocationUpdateListener
import app.LocationUtils
import app.Messages
import app.MyLocations
import app.PlacesAutocompleteAdapter
import app.Prefs
import app.SearchActions
import app.WeatherUpdater
import com.zalrotra.transparentclockweather.R
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import net.elrilin.ads.share.AdConfig
import java.lang.ref.WeakReference

class AddLocationAutocompleteActivity : BaseActivity() {
    companion object {
        /**
         * Result code 0 has the same value as RESULT_CANCELED, so callers see these outcomes as a
         * cancel.
         */
        const val NO_RESULT: Int = 0
    }

    private var binding: ActivityAddLocationAutocompleteBinding? = null
    /**
     * Filled by onPlaceFetched and cleared by onPlaceFetchFailed; addLocation and locationCallback
     * read it with !!, so they need a fetched place.
     */
    var location: LocationData? = null
        private set

    /**
     * Both flags come from string extras and are true only when the extra is exactly "1".
     */
    private var addToMyLocations: Boolean = false
    private var setManualLocation: Boolean = false

    // Autocomplete state
    private var adapter: PlacesAutocompleteAdapter? = null
    /**
     * Created in onCreate; the adapter's predictions and the later fetchPlace request share
     * sessionToken, so they count as one autocomplete session.
     */
    private var placesClient: PlacesClient? = null
    private var sessionToken: AutocompleteSessionToken? = null
    /**
     * True only when the int extra "initial_setup" is 1; it skips weather updates, hides Up and
     * disables Back.
     */
    private var initialSetup = false

    // Autocomplete threshold, read from settings
    private var threshold = 3

    // Fetch place details when an autocomplete item is selected
    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onAutocompleteItemClick(parent, view, position, id)
    }

    /**
     * Runs once the weather update requested in addLocation ends; it writes the place name into
     * the launching intent as "selectedLocation" and returns it with RESULT_OK.
     */
    private val locationCallback: LocationUpdateListener =
        object : LocationUpdateListener {
            override fun onWeatherUpdated(
                context: Context,
                weatherInfo: Boolean,
                dataIndex: Int
            ) {
                WeatherUpdater
                    .init(applicationContext)
                val intent = intent
                intent.putExtra("selectedLocation", location!!.locationName)
                setResult(RESULT_OK, intent)

                finish()
            }
        }

    /**
     * countryName comes from the prediction text, not from the fetched place; countryCode is left
     * empty, and the place address fills all three address fields.
     */
    private fun onPlaceFetched(countryName: String, response: FetchPlaceResponse?) {
        val place: Place? = response?.place
        location = LocationData()

        if (place != null) {
            location?.apply {
                displayName = place.name
                address = place.address
                addressLine = place.address
                fullAddress = place.address
                locationName = place.name
                latitude = place.latLng?.latitude
                longitude = place.latLng?.longitude
                this.countryName = countryName
                countryCode = ""
            }

            // Close keyboard
            val view: View = binding!!.auto
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Clearing `location` keeps the button doing nothing until a later fetch succeeds.
     */
    private fun onPlaceFetchFailed(e: Exception) {
        e.printStackTrace()
        location = null
    }

    // ---- Handlers ----
    private fun onSetCurrentLocationClick(intent: Intent, view: View?) {
        // Without a fetched place the click is ignored.
        if (location != null) {
            try {
                Messages.log(this,"AddLocationAutocomplete.setCurrentLocation ***")
                addLocation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // In the normal path locationCallback later replaces this with RESULT_OK.
            setResult(NO_RESULT, intent)
        }
    }

    private fun onAutocompleteItemClick(
        view: AdapterView<*>?,
        itemView: View?,
        position: Int,
        id: Long
    ) {
        try {
            var placeId: String? = null
            var countryName = ""
            val prediction = adapter?.getPrediction(position)
            if (prediction != null) {
                placeId = prediction.placeId

                // get the country name
                val description = prediction.getSecondaryText(null).toString()
                // The last comma part is used as the country, e.g. "Paris, France" splits into
                // ["Paris", " France"] and gives " France", leading space kept.
                val split = description.split(",")
                countryName = if (split.isNotEmpty()) {
                    split[split.size - 1]
                } else {
                    description
                }
            }

            // Specify the fields to return.
            val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            var request: FetchPlaceRequest? = null
            if (placeId != null) {
                request = FetchPlaceRequest.builder(placeId, placeFields)
                    .setSessionToken(sessionToken)
                    .build()
            }
            if (request != null) {
                // The event is logged only when a prediction gave a place id and a request was
                // built.
                Analytics.get(this)
                    .event(this, "ca_network", "places_autocomplete", "select")
                // The fetch is asynchronous, so `location` keeps its old value until one of these
                // listeners runs.
                placesClient!!.fetchPlace(request)
                    .addOnSuccessListener { response: FetchPlaceResponse -> onPlaceFetched(countryName, response) }
                    .addOnFailureListener { e: Exception -> this.onPlaceFetchFailed(e) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addLocation() {
        try {
            // With addToMyLocations the place is appended to the list; otherwise it overwrites the
            // manual location in slot 0.
            if (addToMyLocations) {
                // adding a new location
                Messages.log(applicationContext, "[loc] Adding to my locations...")
                // return to locations screen and display weather information
                // for the new location
                if (MyLocations.get(applicationContext).containsLocation(location!!.locationName)) {
                    // A duplicate is detected by locationName alone, and nothing is added.
                    Messages.toast(this, resources.getString(R.string.msg_location_already_exists))
                    setResult(NO_RESULT, intent)
                } else {
                    // add location object to the array
                    MyLocations.get(applicationContext).add(LocationData(location))


                    LocationUtils.notifyChanged(this, MyLocations.get(applicationContext), false)

                    // The new entry is taken to be the last one; with three entries after the add,
                    // the update is asked for index 2.
                    val index = MyLocations.get(applicationContext).count() - 1
                    Messages.log(applicationContext, "[loc] Requesting weather update for location $index")
                    // The spinner stays up until locationCallback finishes the screen.
                    binding!!.progressView.visibility = View.VISIBLE
                    // In initial setup no update is asked for, so locationCallback never runs and
                    // the block below finishes the screen.
                    if (!initialSetup) WeatherUpdater.requestUpdate(
                        applicationContext, locationCallback,
                        index, "SelectLocation", false
                    )
                }
            } else {
                // disable "current location"
                // and use the manual location instead
                LocationSettings.get(applicationContext)
                    .reset()
                // The settings are reset first, then "use my location" is turned off in both the
                // settings and the prefs only when setManualLocation is set.
                if (setManualLocation) LocationSettings.get(applicationContext)
                    .setUseMyLocation(false, "AddLocationActivity")
                if (setManualLocation) Prefs
                    .of("com.zalrotra.transparentclockweather")
                    .putBoolean(this, "useMyLocation", false)
                Messages.log(applicationContext, "[loc] add, tz=" + location!!.timezone)
                // Slot 0 holds the manual location; copyFrom overwrites it in place.
                MyLocations.get(applicationContext).getLocation(0).copyFrom(location)


                LocationUtils.notifyChanged(this, MyLocations.get(applicationContext), false)
                if (!initialSetup) WeatherUpdater.requestUpdate(
                    applicationContext, locationCallback,
                    0, "SelectLocation", false
                )
            }

            // First run: marks the location as set up and returns RESULT_OK at once, without
            // waiting for weather.
            if (initialSetup) {
                Prefs
                    .of("com.zalrotra.transparentclockweather")
                    .putBoolean(this, "locationInitialized", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // During initial setup Back does nothing, so the user has to choose a place.
        if (!initialSetup) super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddLocationAutocompleteBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Threshold
        threshold = AppSettings.instance().getAutocompleteThreshold()

        // intent flags
        val intent = intent
        // The default result is NO_RESULT, so leaving without choosing reports a cancel.
        setResult(NO_RESULT, intent)
        try {
            // "initial_setup" is read as an int, while the other two flags are string extras.
            if (intent.hasExtra("initial_setup")) {
                initialSetup = (intent.getIntExtra("initial_setup", 0) == 1)
            }
            if (intent.getStringExtra("p_add_to_ml") != null) {
                addToMyLocations = (intent.getStringExtra("p_add_to_ml")) == "1"
            }
            if (intent.getStringExtra("p_set_manual_location") != null) {
                setManualLocation = (intent.getStringExtra("p_set_manual_location")) == "1"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(binding!!.actionbar)
        if (!initialSetup) {
            // Up is shown only outside initial setup, matching the blocked Back.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        AdHelper
            .get(applicationContext)
            .load(
                AdConfig
                    .Builder(this)
                    .setActivityRef(WeakReference(this))
                    .setContainerId(R.id.adLayout)
                    .setAdUnit("BANNER_GENERAL")
                    .build(),
                null
            )

        Analytics
            .get(this)
            .screen(this, "pv_ut_select_location")

        // Initialize Places session token once
        sessionToken = AutocompleteSessionToken.newInstance()

        // Ensure Places is initialized with API key from manifest meta-data
        val ai: ApplicationInfo =
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        // Without a key in the manifest meta-data the method returns here, so placesClient and the
        // adapter are never set and the field gives no suggestions.
        val apiKey = ai.metaData.getString("com.google.android.geo.API_KEY") ?: ""
        if (apiKey.isEmpty()) {
            Messages.toast(this, "Internal error!")
            return
        }
        // Places is set up once per process; later launches reuse it.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, apiKey)
        }
        // Create a new Places client instance.
        placesClient = Places.createClient(this)

        // ---- Network event ----
        Analytics
            .get(this)
            .event(this, "ca_network", "places_autocomplete", "init")

        // threshold is the number of typed characters needed before suggestions are asked for.
        binding?.auto?.apply {
            threshold = this@AddLocationAutocompleteActivity.threshold
            onItemClickListener = itemClickListener
            sessionToken?.let {
                val autocompleteAdapter = PlacesAutocompleteAdapter(this@AddLocationAutocompleteActivity, it, placesClient!!)
                this@AddLocationAutocompleteActivity.adapter = autocompleteAdapter
                setAdapter(autocompleteAdapter)
            }
        }

        // The activity's own intent is passed so the result is set on it.
        binding?.currentLocationButton?.setOnClickListener { v -> onSetCurrentLocationClick(intent, v) }

        // Done on the keyboard and focus changes go to shared handlers; focus is requested last so
        // typing can start at once.
        binding!!.auto.setOnEditorActionListener(SearchActions.DONE_LISTENER)
        binding!!.auto.onFocusChangeListener = FocusChangeHandler(this)

        binding!!.auto.requestFocus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Up goes through onBackPressed, so it follows the same initial setup rule as Back.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
