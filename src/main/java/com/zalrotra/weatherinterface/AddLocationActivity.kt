/*
 * Lets the user search for a place by text, pick one of the geocoded matches and save it, either
 * as a new entry in the saved locations list or in place of the default entry at index 0. Find or
 * the keyboard action runs findLocations, which shows a progress dialog, asks the view model to
 * geocode and hands the converted matches to DeferredCall. onLocationSelected stores the pick and
 * reveals the Select button, and Select runs saveLocation. Outside initial setup, the weatherData
 * observer then returns RESULT_OK with the location name and finishes. Intent extras read in
 * onCreate choose the save mode and the navigation behaviour.
 */
package com.zalrotra.weatherinterface

import android.app.Activity
import android.app.AlertDialog
import android.location.Address
import android.graphics.PixelFormat
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.viewModels
import com.zalrotra.analytics.GaHelper
import com.zalrotra.ActivityBase
import com.zalrotra.transparentclockweather.R
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.location.geocoding.GeolocationUtilities
import com.zalrotra.common.location.saveLastLocation
import com.zalrotra.domain.base.Result
import com.zalrotra.pressure.pressureDisplay.PressureColorPrefKeys
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.listeners.ActivityDialogClickListener
import app.listeners.ActivityEditorActionListener
import app.listeners.ActivityFocusChangeListener
import app.listeners.DeferredCall
import app.listeners.DialogClickHandler
import net.elrilin.adjust.AdjustEventToken
import net.elrilin.adjust.AdjustManager

@AndroidEntryPoint(ActivityBase::class)
class AddLocationActivity : Hilt_AddLocationActivity(), View.OnClickListener {

    @Inject
    lateinit var gaHelper: GaHelper
    @Inject
    lateinit var myLocation: MyLocation
    @Inject
    lateinit var myManualLocationsXml: MyManualLocationsXml
    @Inject
    lateinit var adjustManager: AdjustManager

    /**
     * The view model outlives configuration changes, but the fields below do not, so a weather
     * result can reach a recreated activity whose manualLocation is null.
     */
    private val viewModel: AddLocationViewModel by viewModels()

    /**
     * Set only by onLocationSelected and read with !! in saveLocation; the Select button that
     * triggers saving stays hidden until it is set.
     */
    private var manualLocation: MyManualLocation? = null
    /**
     * True only when extra p_add_to_ml is "1": the pick is appended to the saved list instead of
     * replacing the default entry.
     */
    private var addToMyLocations = false
    /**
     * True only when extra p_set_manual_location is "1": replacing the default entry also turns
     * device location off.
     */
    private var setManualLocation = false
    /**
     * Holds one dialog at a time; each search or save replaces the reference, and onPause and the
     * result handlers dismiss whichever is current.
     */
    private var progressDialog: AlertDialog? = null
    private var locationList: ArrayList<*>? = null
    /**
     * True only when extra initial_setup is 1: shows a close icon, asks before leaving, can set
     * provider preferences and finishes right after saving.
     */
    private var initialSetup = false

    /** Names of the locations offered by the last search, in the order of the dialog's items. */
    var locationNames: ArrayList<String>? = null

    /** The location picked in the search results dialog. */
    var selectedLocation: MyManualLocation? = null

    companion object {
        /**
         * Slot overwritten when not adding to the list; the same index 0 is then passed to
         * requestWeatherData.
         */
        const val defaultIndex = 0
    }

    /** Searches the text of the query field (the keyboard's search action). */
    fun searchLocation() = findLocations()

    /**
     * Takes [selectedLocation] as the location to save: its name goes into the query field and
     * the Select button appears; saving happens when it is clicked, with [prefs].
     */
    fun onLocationSelected(prefs: Prefs) {
        // Does nothing when no result was picked.
        val location = selectedLocation ?: return
        manualLocation = location
        findViewById<EditText>(R.id.query)?.setText(location.fullLocationName)
        findViewById<Button>(R.id.btnSelect)?.visibility = View.VISIBLE
    }

    /** One location per geocoded address that has coordinates, in the geocoder's order. */
    private fun toLocations(addresses: List<Address>): Locations {
        val locations = Locations()
        // Addresses missing either coordinate are dropped, so three addresses with one lacking a
        // longitude give two locations, and an empty list gives an empty Locations.
        addresses.filter { it.hasLatitude() && it.hasLongitude() }.forEach { address ->
            val match = listOf(address)
            locations.add(MyManualLocation().apply {
                locationName = GeolocationUtilities.getLocationName(match, true) ?: ""
                fullLocationName = GeolocationUtilities.getFormattedLocationName(match, false, true)
                abbrevLocationName = GeolocationUtilities.getFormattedLocationName(match, true, true)
                locationSearchId = GeolocationUtilities.getLocationSearchId(match)
                latitude = address.latitude
                longitude = address.longitude
                // Missing address fields become empty strings; state and stateName both take
                // adminArea.
                this.address = address.getAddressLine(0) ?: ""
                city = address.locality ?: ""
                state = address.adminArea ?: ""
                stateName = address.adminArea ?: ""
                countryCode = address.countryCode ?: ""
                countryName = address.countryName ?: ""
                zipcode = address.postalCode ?: ""
            })
        }
        return locations
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.setFormat(PixelFormat.RGBA_8888)
    }

    /**
     * Called when the activity is first created.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adjustManager.trackEvent(AdjustEventToken.search_location.token, emptyMap())

        var i = this.intent
        // Leaving by back, up or the exit dialog therefore reports RESULT_CANCELED unless a save
        // later sets RESULT_OK.
        setResult(RESULT_CANCELED, i)

        // Absent extras leave the flags false; "0" gives false and "1" gives true. An exception is
        // printed and the flags keep what was set before it.
        try {
            if (i.hasExtra("initial_setup")) {
                initialSetup = 1 == i.getIntExtra("initial_setup", 0)
            }

            if (i.getStringExtra("p_add_to_ml") != null) {
                addToMyLocations = i.getStringExtra("p_add_to_ml") == "1"
            }

            if (i.getStringExtra("p_set_manual_location") != null) {
                setManualLocation = i.getStringExtra("p_set_manual_location") == "1"
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        setContentView(R.layout.activity_add_location)

        val toolbar = getToolbar()
        setSupportActionBar(toolbar)
        setToolbarTitle(resources.getString(R.string.addLocationKey))
        // Both icons lead to onOptionsItemSelected with the home id.
        if (initialSetup) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white)
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px)
        }
        setHomeAsUpEnabled(true)

        gaHelper.logEvent(
            "page_view",
            "source",
            PressureColorPrefKeys.PAGE_VIEW_SOURCE
        )

        findViewById<Button>(R.id.btnFind)?.apply {
            setOnClickListener(this@AddLocationActivity)
        }

        val btnSelect = findViewById<Button>(R.id.btnSelect)
        btnSelect?.apply {
            setOnClickListener(this@AddLocationActivity)
            // Hidden until onLocationSelected shows it.
            visibility = View.GONE
        }

        val query = findViewById<EditText>(R.id.query)
        query.setOnEditorActionListener(ActivityEditorActionListener(this, 0))
        query.onFocusChangeListener = ActivityFocusChangeListener(this, 0)
        query.requestFocus()

        // Fires when requested weather data arrives after a save outside initial setup: it closes
        // the dialog, returns RESULT_OK with the chosen name and finishes.
        viewModel.weatherData.observe(this) {
            progressDialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }

            appConfig.refresh(applicationContext)

            val intent =
                intent.apply {
                    // manualLocation is unset if the activity was recreated; the name is then null.
                    putExtra("selectedLocation", manualLocation?.locationName)
                }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // In initial setup leaving needs confirmation through the exit dialog; otherwise
                // the activity just finishes.
                if (initialSetup) {
                    showExitDialog()
                } else {
                    finish()
                }
            }
        }
        // Returning false leaves the item to the base handling as well.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        setSupportActionBar(null)
    }

    override fun onPause() {
        // The dialog is dismissed whenever the activity pauses, so no dialog window stays attached
        // while it is in the background.
        progressDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }

        super.onPause()
    }

    override fun onBackPressed() {
        // Back is handled the same way as the toolbar's home item.
        if (initialSetup) {
            showExitDialog()
        } else {
            super.onBackPressed()
            finish()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnFind) {
            findLocations()
        } else if (v.id == R.id.btnSelect) {
            // Select saves manualLocation using the activity's prefs.
            saveLocation(prefs)
        }
    }

    private fun findLocations() {
        val query = findViewById<EditText>(R.id.query)

        // An empty query starts nothing: no dialog and no request.
        if (query.text.toString().isEmpty()) return

        // Without a connection a message is shown and the method returns before any dialog
        // appears.
        if (!NetworkUtilities.isConnected(applicationContext)) {
            Utilities.showMessage(this, resources.getString(R.string.msg_error_internet))
            return
        }

        // ...and show a progress dialog first
        try {
            val title = getString(R.string.ls_searching_for_locations)
            val text = getString(R.string.ls_please_wait)
            // If creating or showing the dialog throws, the error is printed and the search still
            // runs without it.
            progressDialog = createProgressDialog(title, text)
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Firebase Test Lab runs search for a fixed location
        var searchText = query.text.toString()
        // Any other value, or a missing setting, keeps the user's text.
        if (Settings.System.getString(contentResolver, "firebase.test.lab") == "true") {
            searchText = "New York"
        }

        Utilities.debugLog(applicationContext, "[loc] find, calling FMLT")
        // The search language comes from the weather language in prefs.
        viewModel.findLocations(
            language = WeatherUtilities.getWeatherLanguage(prefs),
            query = searchText
        )

        viewModel.locations.observe(this) { event ->
            // Each search result is handled once; the geocoder's addresses become the locations
            // offered for selection.
            val result: Result<Locations> = event.getContentIfNotHandled()?.let { Result.Success(toLocations(it)) }
                ?: return@observe
            Utilities.debugLog(this@AddLocationActivity, "[loc] gotMatchingLocations...")

            progressDialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }

            // An error shows a toast and still passes a null list to DeferredCall with the same
            // other arguments.
            if (result is Result.Error) {
                Toast.makeText(this@AddLocationActivity, R.string.location_not_found, Toast.LENGTH_SHORT).show()
                var loc: Locations? = null

                runOnUiThread(DeferredCall(this@AddLocationActivity, loc, 8, prefs))
            }

            if (result is Result.Success<*>) {
                Utilities.debugLog(this@AddLocationActivity, "[loc] select location")
                // The data is the Locations built by toLocations, passed to DeferredCall on the UI
                // thread together with this activity and prefs.
                val loc = result.data as Locations
                runOnUiThread(DeferredCall(this@AddLocationActivity, loc, 8, prefs))
            }
        }
    }

    private fun saveLocation(prefs: Prefs) {
        try {
            // A US location with both NWS config flags true sets use_nws_for_usa_locations;
            // otherwise a Spanish location with both AEMET flags true sets
            // use_aemet_for_es_locations. At most one is set.
            if (initialSetup) {
                if (WeatherUtilities.isUsLocation(manualLocation!!)
                    && rcHelper.config.getBoolean("enable_nws_server")
                    && rcHelper.config.getBoolean("use_nws_by_default")
                ) {
                    prefs.putBoolean("use_nws_for_usa_locations", true)
                } else if (WeatherUtilities.isSpainLocation(manualLocation!!)
                    && rcHelper.config.getBoolean("enable_aemet_server")
                    && rcHelper.config.getBoolean("use_aemet_by_default")
                ) {
                    prefs.putBoolean("use_aemet_for_es_locations", true)
                }
            }

            if (addToMyLocations) {
                Utilities.debugLog(applicationContext, "[loc] Adding to my locations...")
                var locations = Locations.getInstance(applicationContext)

                // Duplicates are found by locationSearchId; a duplicate shows a message, hides
                // Select, sets RESULT_CANCELED and leaves the activity open.
                if (!locations.locationSearchIdExists(manualLocation!!.locationSearchId)) {
                    // A new MyManualLocation built from the pick is appended, and then the whole
                    // list is written.
                    locations.add(MyManualLocation(manualLocation!!))
                    // save the new locations to the file
                    myManualLocationsXml.saveLocations(locations, false)
                    // The new entry is last, so with three locations saved before, its index is 3.
                    val index = locations.count() - 1
                    Utilities.debugLog(applicationContext, "[loc] Requesting weather update for location $index")
                    // show a progress dialog while the weather for the new location is requested
                    progressDialog = createProgressDialog("", resources.getString(R.string.msg_please_wait))
                    progressDialog?.show()

                    // During initial setup no weather is requested; the block at the end finishes
                    // the activity instead.
                    if (!initialSetup) {
                        viewModel.requestWeatherData(index, "SelectLocation", false)
                    }
                } else {
                    Utilities.showMessage(this, resources.getString(R.string.location_exists))

                    val btnSelect = findViewById<Button>(R.id.btnSelect)
                    btnSelect?.visibility = View.GONE
                    setResult(Activity.RESULT_CANCELED, intent)
                }
            } else {

                myLocation.saveLastLocation("")

                if (setManualLocation) {
                    // Device location is turned off both in MyLocation and in the useMyLocation
                    // preference.
                    myLocation.setUseMyLocation("AddLocationActivity", false)
                    prefs.putBoolean("useMyLocation", false)
                }

                var locations = Locations.getInstance(applicationContext)

                Utilities.debugLog(applicationContext, "[loc] add, tz=" + manualLocation!!.timezone)

                // The entry at index 0 takes the pick's values in place, so the list size stays
                // the same.
                locations[defaultIndex].set(manualLocation!!)

                // save the new locations to the file
                myManualLocationsXml.saveLocations(locations, false)

                if (!initialSetup) {
                    viewModel.requestWeatherData(0, "SelectLocation", false)
                }
            }

            // Initial setup marks the location as initialized and finishes directly with
            // RESULT_OK, without waiting for weatherData.
            if (initialSetup) {
                // if we are in the initial setup, save the flag and finish
                prefs.putBoolean("locationInitialized", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } catch (e: java.lang.Exception) {
            // Any exception, including a null manualLocation hit by !!, is printed and the
            // activity stays open.
            e.printStackTrace()
        }

    }

    /**
     * Builds a dialog with an indeterminate spinner that the user cannot dismiss with back or an
     * outside tap.
     */
    private fun createProgressDialog(title: String, text: String): AlertDialog {
        val progressBar = ProgressBar(this)
        progressBar.isIndeterminate = true
        val container = FrameLayout(this)
        container.addView(progressBar)
        // The 12dp bottom padding is converted to pixels, giving 36px at density 3.0.
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            resources.displayMetrics
        ).toInt()
        container.setPadding(0, 0, 0, padding)

        return AlertDialog.Builder(this).setView(container).setTitle(title).setMessage(text)
            .setCancelable(false).create()
    }

    private fun showExitDialog() {
        val builder = AlertDialog.Builder(
            this,
            android.R.style.Theme_Material_Light_Dialog_Alert
        )
        // The dialog is built and shown only while the activity is not finishing.
        if (!isFinishing) {
            builder.setTitle(R.string.dialog_exit_title).setPositiveButton(
                getString(R.string.dialog_btn_yes), ActivityDialogClickListener(this, 0)
            ).setNegativeButton(
                getString(R.string.dialog_btn_no), DialogClickHandler(11)
            ).show()
        }
    }
}
