/*
 * Shows the device's location on a map screen, with an ad banner, a share action and a map-type
 * menu. onCreate inflates the layout, sets up the map, the ad and the analytics event. It then
 * either requests both location permissions or calls requestCurrentLocation, which collects the
 * view model's location flow. The marker and the camera both use entry 0 of Locations. The map
 * type is kept in mapType and the "map_type" preference, and the options menu converts between
 * menu item ids and stored type values in both directions.
 */
package com.zalrotra.weatherinterface.mylocation

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.map.MapView
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.weather.R
import com.zalrotra.weather.databinding.MyLocationBinding
import com.google.android.gms.maps.GoogleMap
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.DispatchingCallback
import app.listeners.MultiActionClickListener
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(com.zalrotra.ActivityBase::class)
class MyLocationActivity : Hilt_MyLocationActivity() {

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var adHelper: AdHelper

    /**
     * Supplies locationFlow, which requestCurrentLocation collects.
     */
    private val viewModel: MyLocationViewModel by viewModels()
    private val permissionCallback = DispatchingCallback(this, 13)

    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    lateinit var binding: MyLocationBinding
    lateinit var mapView: MapView

    /**
     * Holds the stored map type value (1 to 4 in the menu mapping), not a menu item id. onCreate
     * overwrites the initial 0 from the preference.
     */
    private var mapType = DEFAULT_VALUE

    @Inject
    lateinit var myLocation: MyLocation

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Shows the progress bar and hides the ad container while the IO-side closure produces the
         * share image Uri, so the banner is not visible during the capture.
         */
        suspend fun takeScreenshot(activity: MyLocationActivity): Uri {
            val progress = activity.findViewById<ProgressBar>(R.id.progressBar)
            progress.visibility = View.VISIBLE
            val map: RelativeLayout? = activity.findViewById(R.id.adViewContainer)
            map?.visibility = View.INVISIBLE

            // withContext suspends here, so both views are restored only after the closure has
            // returned its Uri.
            val screenShotUri = withContext(Dispatchers.IO, MyLocationActivityTakeScreenshotUriClosure(activity))
            map?.visibility = View.VISIBLE
            progress.visibility = View.GONE

            return screenShotUri
        }


        /**
         * Clears any existing markers first when the GoogleMap is available, so that only one
         * marker for entry 0 remains. addMarker is called even when googleMap is null.
         */
        fun showLocationOnMap(activity: MyLocationActivity) {
            val cityLoc = Locations.getInstance(activity)[DEFAULT_VALUE]
            val map: GoogleMap? = activity.mapView.googleMap
            if (map != null) {
                map.clear()
            }
            activity.mapView.addMarker(
                cityLoc.latitude.toDouble(), cityLoc
                    .longitude.toDouble(), cityLoc.locationName, null, null
            )
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = MyLocationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(getToolbar())
        setToolbarTitle(resources.getString(R.string.bt_my_location))
        setHomeAsUpEnabled(true)
        getToolbar().setNavigationOnClickListener(
            MultiActionClickListener(
                this,
                18
            )
        )

        val resultIntent = intent

        // Sets the result before any user action, so finishing through the home item still returns
        // RESULT_OK with the launching intent.
        setResult(RESULT_OK, resultIntent)

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.mapFragment)
        if (mapFragment != null) {
            // The block uses mapView, so it relies on the assignment on this line having finished
            // before the block runs. It sets UI options, places the marker and zooms the camera to
            // level 17 on entry 0.
            mapView = MapView(mapFragment) {
                mapView.setUiOptions(true, true, true, false)
                showLocationOnMap(this)
                mapView.moveCamera(
                    getCurrentLocation().latitude.toDouble(),
                    getCurrentLocation().longitude.toDouble(), 17f, true
                )

                mapType = prefs.readInt(3, "map_type")
                mapView.setMapType(mapType)

            }
        }

        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionCallback.onActivityResult(it) }

        var adOptions = AdOptions.Builder(this)
            .setActivityRef(WeakReference(this))
            .setContainerViewId(R.id.adViewContainer)
            .setCardId("BANNER_GENERAL")
            .build()
        adHelper.loadBanner(adOptions, null)

        gaHelper.logEvent("page_view", "source", "pv_ut_my_location")


        // Read outside the map block, so that onCreateOptionsMenu can check the right item even if
        // the map is not ready yet.
        mapType = prefs.readInt(1, "map_type")

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        binding.tvLatitude.setText("")
        binding.tvLocation.setText("")
        binding.tvLongitude.setText("")
        tvTitle.visibility = View.GONE

        // Both permissions are requested when either one is missing. The grant result reaches
        // permissionCallback through permissionLauncher.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        } else {
            requestCurrentLocation()
        }
    }

    /**
     * Uses the same Locations entry 0 as showLocationOnMap, so the camera and the marker agree.
     */
    fun getCurrentLocation() : MyManualLocation {
        return Locations.getInstance(this)[DEFAULT_VALUE]
    }

    /**
     * Requests the current location and collects the location flow from the view model.
     *
     * The flow is collected while the lifecycle is at least CREATED.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    fun requestCurrentLocation() {
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE
        lifecycleScope.launchCoroutine(Dispatchers.Main) {
            // Collect the location updates while the lifecycle is at least CREATED.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // collectLatest suspends until the flow completes or is cancelled, so the log line
                // and the hiding of the progress bar run only after the location flow finishes.
                viewModel.locationFlow.collectLatest(MyLocationActivityRequestCurrentLocationClosure1x1(this@MyLocationActivity))

                // remove progress
                Utilities.log(this@MyLocationActivity, "[loc] myloc")
                findViewById<View>(R.id.progressBar).visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        menu.add(Menu.NONE, 101, Menu.NONE, getString(R.string.mmpm_share)).setIcon(R.drawable.ic_compose)
        menu.findItem(101).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val mapTypeArray = resources.getStringArray(R.array.mapTypeNames)
        // Items are added in the order 3, 0, 1, 2. All of them, including share item 101, use
        // group Menu.NONE (0), so setGroupCheckable makes the whole group single-choice.
        menu.add(Menu.NONE, 3, Menu.NONE, mapTypeArray[3])
        menu.add(Menu.NONE, 0, Menu.NONE, mapTypeArray[0])
        menu.add(Menu.NONE, 1, Menu.NONE, mapTypeArray[1])
        menu.add(Menu.NONE, 2, Menu.NONE, mapTypeArray[2])
        menu.setGroupCheckable(0, true, true)
        // Inverse of the mapping in onOptionsItemSelected. For example, a stored value of 4 checks
        // item 1, and any other value, such as 0, checks item 2.
        when (mapType) {
            1 -> menu.findItem(3).isChecked = true
            2 -> menu.findItem(0).isChecked = true
            3 -> menu.findItem(2).isChecked = true
            4 -> menu.findItem(1).isChecked = true
            else -> menu.findItem(2).isChecked = true
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        setSupportActionBar(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Marks the tapped item as checked whenever the toolbar menu holds its id, before
        // branching.
        if (getToolbar().menu.findItem(item.itemId) != null) {
            getToolbar().menu.findItem(item.itemId).isChecked = true
        }
        // Menu id maps to stored type as 0→2, 1→4, 2→3 and 3→1. For example, tapping item 1 stores
        // 4.
        when (item.itemId) {

            0 -> {
                mapType = 2
            }

            1 -> {
                mapType = 4
            }
            2 -> {
                mapType = 3
            }
            3 -> {
                mapType = 1
            }

            // Recentres on entry 0 at zoom 17 before launching the share closure. Exceptions are
            // only printed, and control then falls through to the save below.
            101 -> {
                try {
                    mapView.moveCamera(
                        getCurrentLocation().latitude.toDouble(),
                        getCurrentLocation().longitude.toDouble(), 17f, true
                    )
                    lifecycleScope.launchCoroutine(block = MyLocationActivityShareMyLocationClosure(this))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            android.R.id.home -> {
                finish()
            }

            // Refreshes the location only when a network connection exists, and returns before the
            // map type is saved.
            102 -> {
                if (NetworkUtilities.isConnected(this)) {
                    Utilities.log(this, "[loc] [mla] requesting location...")
                    requestCurrentLocation()
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

        // Runs after the map-type, share and home branches. For share and home, the unchanged
        // mapType is written again and reapplied.
        prefs.writeInt(mapType, "map_type")
        mapView.setMapType(mapType)
        return true
    }

    override fun onPause() {
        super.onPause()
    }

}
