/*
 * Shows a map with a marker at the first saved location, finds the device's current position and
 * fills three text lines with its resolved address, and offers a map-type picker and a
 * share-screenshot action. onCreate registers the permission launcher, then either asks for
 * location permission or goes straight to requestCurrentLocation. The location is resolved on an
 * IO coroutine and delivered to AddressCallback, which updates the views on the UI thread. The
 * GoogleMap is held in the companion object: the ready callback sets it, onResume requests it only
 * while it is null, the menu and shareImage use it, and onDestroy clears it.
 */
package com.zalrotra.weatherinterface

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.zalrotra.transparentclockweather.R
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import o.AddressResolver
import o.Ads
import o.Analytics
import o.LocationFetcher
import o.LocationPermissions
import o.LocationResultCallback
import o.Locations
import o.Prefs
import o.ScreenshotUtils
import o.ToolbarActivity
import o.Utilities

class MyLocationActivity : ToolbarActivity() {

    /**
     * Holds a GoogleMap type constant. onCreate reads it from Prefs, and it is applied when the
     * map becomes ready and after each menu change.
     */
    private var mapType = NO_VALUE
    private var address1View: TextView? = null
    private var address2View: TextView? = null
    private var address3View: TextView? = null
    private var marker: Marker? = null
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Only the two location permissions count. granted ends up as the value of whichever of the
     * two is visited last, and only a true value logs the yes event and starts the location
     * request.
     */
    private var permissionCallback: ActivityResultCallback<Map<String, Boolean>> =
        ActivityResultCallback { results ->
            var granted = false
            for ((key, value) in results) {
                if (key == Manifest.permission.ACCESS_FINE_LOCATION ||
                    key == Manifest.permission.ACCESS_COARSE_LOCATION
                ) {
                    granted = value
                }
            }
            if (granted) {
                Analytics.getInstance(this)
                    .logEvent(this, 1, "ca_permissions", "permission_location_yes")
                requestCurrentLocation()
            } else {
                Analytics.getInstance(this)
                    .logEvent(this, 1, "ca_permissions", "permission_location_no")
            }
        }
    private val addressCallback: AddressCallback = AddressCallback(this)
    /**
     * Stores the map in the shared companion field first, so the menu actions and sharing can
     * reach it.
     */
    private var mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { googleMap ->
        map = googleMap
        // From API 23, the my-location layer is turned on only when both fine and coarse location
        // are granted. Older versions have no runtime permission check, so there the layer is
        // enabled without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) {
                googleMap.isMyLocationEnabled = true
            }
        } else {
            googleMap.isMyLocationEnabled = true
        }
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.uiSettings.isMyLocationButtonEnabled = true
        googleMap.uiSettings.isCompassEnabled = true
        googleMap.uiSettings.isScrollGesturesEnabled = true
        googleMap.uiSettings.isRotateGesturesEnabled = true
        googleMap.uiSettings.isZoomGesturesEnabled = true
        googleMap.uiSettings.isZoomControlsEnabled = true
        googleMap.uiSettings.isCompassEnabled = true
        // Applies the stored map type, places the marker for the first saved location and animates
        // the camera there.
        map!!.mapType = mapType
        updateMarker(googleMap)
        animateTo(googleMap, findLocationLatLng())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map_my_location)

        setSupportActionBar(getToolbar())
        setToolbarTitle(resources.getString(R.string.menu_mylocation))
        enableHomeAsUp(true)
        getToolbar().setNavigationOnClickListener {
            finish()
        }

        // The result is set before anything else with the launching intent, so every exit path,
        // including the toolbar's navigation click, returns code -1 to the caller.
        val returnIntent = intent
        setResult(-1, returnIntent)

        // Registration has to happen during onCreate, which is why it comes before the permission
        // check that may launch it.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(), permissionCallback
        )

        val adManager = Ads.getInstance(applicationContext)

        val bannerBuilder = net.elrilin.ads.share.AdOptions.Builder(this)
        bannerBuilder.setActivity(WeakReference(this))
        bannerBuilder.setContainerId(R.id.adLayout)
        bannerBuilder.setPlacementId("BANNER_GENERAL")
        adManager.showBanner(bannerBuilder.build(), null)

        Analytics.getInstance(this).logScreenView(this, "pv_ut_my_location")

        mapType = Prefs.getInstance().getInt(this, 1, "map_type")
        address1View = findViewById<TextView>(R.id.mlAddress1)
        address2View = findViewById<TextView>(R.id.mlAddress2)
        address3View = findViewById<TextView>(R.id.mlAddress3)
        val locationName = findViewById<TextView>(R.id.mlLocationName)

        // The address lines start blank and the location-name view stays hidden; AddressCallback
        // fills the lines once an address arrives.
        address1View?.text = ""
        address2View?.text = ""
        address3View?.text = ""
        locationName.visibility = View.GONE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasFineLocation = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val hasCoarseLocation = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            // If either permission is missing, the request is launched and onCreate stops here.
            // permissionCallback then calls requestCurrentLocation only if permission is given.
            if (hasFineLocation != PackageManager.PERMISSION_GRANTED ||
                hasCoarseLocation != PackageManager.PERMISSION_GRANTED
            ) {
                permissionLauncher!!.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )

                return
            }
        }

        requestCurrentLocation()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        // Share uses id 101, and the four map-type items use ids 0 to 3, which
        // onOptionsItemSelected maps to map types.
        val share = menu.add(0, 101, 0, getString(R.string.share_weather_short))
        share.setIcon(R.drawable.ic_share_white_48dp)
        menu.findItem(101).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        val mapTypeNames = resources.getStringArray(R.array.mapTypeNames)
        menu.add(0, 3, 0, mapTypeNames[3])
        menu.add(0, 0, 0, mapTypeNames[0])
        menu.add(0, 1, 0, mapTypeNames[1])
        menu.add(0, 2, 0, mapTypeNames[2])
        menu.setGroupCheckable(0, true, true)
        // Checks the entry that matches the current type by the GoogleMap constants. Normal (1)
        // checks item 3, satellite (2) item 0, terrain (3) item 2 and hybrid (4) item 1; any other
        // value, such as NO_VALUE, checks item 2.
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

        // Clears the shared map so that a later instance's onResume requests a new one.
        map = null
        setSupportActionBar(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While no map is ready, every item, including home, is ignored and false is returned.
        if (map == null)
            return false

        if (getToolbar().menu.findItem(item.itemId) != null) {
            getToolbar().menu.findItem(item.itemId).isChecked = true
        }

        // The map-type ids, share and home fall through to save and apply mapType below; for share
        // and home this rewrites the unchanged value. Item 102 returns early, and nothing is
        // saved.
        when (item.itemId) {
            0 -> mapType = GoogleMap.MAP_TYPE_SATELLITE
            1 -> mapType = GoogleMap.MAP_TYPE_HYBRID
            2 -> mapType = GoogleMap.MAP_TYPE_TERRAIN
            3 -> mapType = GoogleMap.MAP_TYPE_NORMAL
            // Centres the camera on the saved location, builds the screenshot path in app storage,
            // and runs the capture and share on the main thread through a coroutine.
            101 -> try {
                animateTo(map, findLocationLatLng())
                val picPath = Utilities.getStoragePath(this) +
                    File.separator + "location.png"

                GlobalScope.launch(Dispatchers.Main) {
                    shareImage(this@MyLocationActivity, picPath)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            102 -> {
                if (LocationPermissions.hasPermission(this)) {
                    Utilities.log(this, "[loc] [mla] requesting location...")
                    requestCurrentLocation()
                }
                return true
            }

            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }


        // Persists the type and applies it to the map. For example, choosing item 1 saves and sets
        // MAP_TYPE_HYBRID.
        Prefs.getInstance().setInt(this, mapType, "map_type")

        map!!.mapType = mapType
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The map is requested only while none is held, so resuming with a map already set does
        // not run the ready callback again.
        if (map == null) {
            val supportMapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment?
            supportMapFragment?.getMapAsync(mapReadyCallback)
        }
    }

    /**
     * Removes any previous marker, then adds an azure one titled with the first saved location's
     * name. With a null map, the old marker is still removed and nothing new is added.
     */
    private fun updateMarker(map: GoogleMap?) {
        val alpha = 1.0f
        val primaryLocation = Locations.getInstance(this)[0]
        val ll = LatLng(primaryLocation.latitude, primaryLocation.longitude)
        val options = MarkerOptions().position(ll).title(primaryLocation.locationName).alpha(alpha).icon(
            BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_AZURE)
        )
        if (marker != null) {
            marker!!.remove()
        }
        if (map != null) {
            marker = map.addMarker(options)
        }
    }

    /**
     * Returns the first saved location's coordinates. If reading it throws, the defaults 30.0,
     * 50.0 are used instead.
     */
    private fun findLocationLatLng(): LatLng {
        var lat = 30.0
        var lon = 50.0
        try {
            lat = Locations.getInstance(this)[0].latitude
            lon = Locations.getInstance(this)[0].longitude
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return LatLng(lat, lon)
    }

    private fun requestCurrentLocation() {
        // The progress bar is shown here. It is hidden only after a non-null location has been
        // passed to the resolver, or when AddressCallback receives a list; a null location leaves
        // it visible.
        findViewById<View>(R.id.progressBar).visibility = View.VISIBLE

        LocationFetcher().requestLocation(this, object : LocationResultCallback() {
            override fun gotLocation(location: Location?) {
                if (location != null) {
                    val activity = this@MyLocationActivity
                    // The address lookup runs on an IO coroutine, and results come back through
                    // addressCallback, which moves to the UI thread itself.
                    GlobalScope.launch(Dispatchers.IO) {
                        val addressResolver = AddressResolver.getInstance(activity.applicationContext)
                        addressResolver?.resolve(
                            activity.applicationContext, 2,
                            location, activity.addressCallback
                        )

                        Utilities.log(activity, "[loc] myloc")

                        withContext(Dispatchers.Main) {
                            activity.findViewById<View>(R.id.progressBar).visibility = View.GONE
                        }
                    }
                }
            }
        })
    }

    /**
     * Keeps a strong reference to the activity. When a list arrives it hides the progress bar and
     * shows the first address.
     */
    internal class AddressCallback(activity: MyLocationActivity) : LocationResultCallback() {
        val activity: MyLocationActivity = activity

        /**
         * A null list changes nothing. An empty list hides the progress bar but leaves the lines
         * blank. Otherwise the first address fills the three lines, and any null field is shown as
         * empty text.
         */
        override fun gotAddresses(list: List<Address>?, isSuccess: Boolean) {
            activity.runOnUiThread {
                list?.let { addresses ->
                    activity.findViewById<View>(R.id.progressBar).visibility = View.GONE
                    addresses.firstOrNull()?.let { address ->
                        activity.address1View?.text = address.getAddressLine(0).orEmpty()
                        activity.address2View?.text = address.locality.orEmpty()
                        activity.address3View?.text = address.countryName.orEmpty()
                    }
                }
            }
        }
    }

    companion object {
        const val NO_VALUE = 0

        private var map: GoogleMap? = null

        /**
         * Moves the camera to the point at zoom 17; with a null map nothing happens.
         */
        private fun animateTo(googleMap: GoogleMap?, currentLocation: LatLng) {
            val zoomLevel = 17
            val cameraPosition = CameraPosition.Builder().target(currentLocation)
                .zoom(zoomLevel.toFloat()).build()
            googleMap?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }

        /**
         * Runs on the main thread. Shows progress, captures the main layout with the map into
         * picPath, restores the ad and hides progress, then offers the file to other apps. A
         * failed capture is only printed, and the share intent is still sent for whatever file is
         * at picPath.
         */
        private fun shareImage(activity: MyLocationActivity, picPath: String) {
            val progressBar: ProgressBar = activity.findViewById(R.id.progressBar)
            progressBar.visibility = View.VISIBLE

            // the ad banner is hidden while the map is captured
            val adLayout = activity.findViewById<RelativeLayout>(R.id.adLayout)
            if (adLayout != null) {
                adLayout.visibility = View.INVISIBLE
                adLayout.height
            }
            try {
                ScreenshotUtils.saveMapScreenshot(
                    activity.findViewById<View>(R.id.mainLayout), map, picPath,
                    activity.findViewById<LinearLayout>(R.id.infoLayout).height
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (adLayout != null) {
                adLayout.visibility = View.VISIBLE
            }
            progressBar.visibility = View.GONE

            val file = File(picPath)
            // The authority is the package name plus ".provider", so it must match the
            // FileProvider declared for this app, and picPath must lie under a path that provider
            // exposes; otherwise getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                activity,
                activity.applicationContext.packageName + ".provider", file
            )
            // The content URI is sent as the stream of a PNG send intent and offered through a
            // chooser.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/png"
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            activity.startActivity(Intent.createChooser(intent, "Share location"))
        }
    }

}
