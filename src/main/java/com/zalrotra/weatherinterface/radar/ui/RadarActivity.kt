/*
 * Shows a map of the saved locations, either with weather markers or with a weather tile layer,
 * and offers an animated radar through a rewarded ad or a premium upgrade. onCreate reads the map
 * type and layer from preferences, fills the layer spinner and builds the MapView, whose ready
 * callback hands the map fragment to LoadMapAction. A spinner pick or a map-type menu pick stores
 * the new value and then calls refreshMap. refreshMap clears the map and either draws one bitmap
 * marker per location through drawMarker when the layer is 0, or adds a tile overlay and fills the
 * legend. The rewarded-ad callbacks share the rewardedFailed and rewardCompleted flags with
 * onClick, and a completed ad opens AnimatedRadarActivity only after the ad is closed.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchSafe
import com.zalrotra.map.MapView
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weatherinterface.R
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.radar.RadarViewModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.delay
import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.IAdRewarded
import net.elrilin.ads.share.IRewardedAdListener

/**
 * The activity is itself the spinner, click and rewarded-ad listener, so every listener
 * registration below passes this.
 */
@AndroidEntryPoint(com.zalrotra.base.BaseActivity::class)
class RadarActivity : Hilt_RadarActivity(), AdapterView.OnItemSelectedListener,
    View.OnClickListener, IRewardedAdListener {
    /**
     * Stays null until MapView construction in onCreate succeeds; refreshMap and
     * onOptionsItemSelected return early while it is null.
     */
    internal var mapView: MapView? = null
    /**
     * Taken from the launching intent's "location" extra, or 0 when the intent has no extras.
     */
    internal var locationIndex: Int = 0
    /**
     * Holds a GoogleMap MAP_TYPE_* value, read from preferences with default 1 and rewritten by
     * the map-type menu items.
     */
    internal var mapType: Int = 0
    /**
     * 0 means location markers, and 1 to 5 select a tile layer; the same number is the spinner
     * position.
     */
    internal var layerType: Int = 0
    /**
     * Created in onCreate, and created again in onClick when the previous load failed; it is
     * destroyed in onDestroy.
     */
    private var rewardedAd: IAdRewarded? = null
    /**
     * Set by the load callbacks and read by onClick to choose between retrying the load and
     * showing the ad.
     */
    private var rewardedFailed = false
    /**
     * Times the animated-radar card has been closed, as read from preferences in onCreate.
     */
    private var closedCount = 0

    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var appSettings: AppSettings
    @Inject lateinit var myLocation: MyLocation
    @Inject lateinit var gaHelper: GaHelper

    /**
     * Set only when the video finishes, so onRewardedAdClosed can tell a watched ad from one that
     * was dismissed early.
     */
    private var rewardCompleted = false

    /**
     * A negative value means not yet set; drawMarker replaces it with the display density on first
     * use.
     */
    private var iconScale = -5f

    private var initialSelection = true
    /**
     * Kept so that refreshMap can show or hide the map-type group. It is null until
     * onCreateOptionsMenu runs, and the safe calls then skip it.
     */
    private var menu: Menu? = null
    internal var alertDialog: AlertDialog? = null
    internal val radarViewModel by viewModels<RadarViewModel>()

    /**
     * Closing the ad before the reward leaves the user on this screen; after the reward, the
     * animated radar replaces it.
     */
    override fun onRewardedAdClosed() {
        if (!rewardCompleted) {
            return
        }
        val i = Intent(this, AnimatedRadarActivity::class.java)
        startActivity(i)
        finish()
    }

    override fun onRewardedAdLoaded() {
        rewardedFailed = false
    }

    /**
     * Recording the failure makes the next Watch Ad tap show a message and try loading again
     * instead of calling show.
     */
    override fun onRewardedAdFailedToLoad() {
        com.zalrotra.common.Utilities.log(this, "[ads] rewarded failed ...")
        rewardedFailed = true
    }

    override fun onRewardedVideoCompleted() {
        rewardCompleted = true
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close) {
            // Stores the count loaded in onCreate plus one; the field itself is not increased.
            // onCreate hides the card for good once the stored count reaches 3.
            prefs.writeInt(closedCount + 1, "ma_animated_radar_closed")
            findViewById<View>(R.id.card_animated_radar_info).visibility = View.GONE
        } else if (v.id == R.id.btn_watch_ad) {
            // After a failed load, the tap tells the user that no ad is available and builds a new
            // rewarded ad with this as listener, so a later tap can show it.
            if (rewardedFailed) {
                val text = resources.getString(R.string.msg_no_ads_found)
                try {
                    // Snackbar.make needs a parent view and throws if none is found, so the
                    // failure is only printed.
                    Snackbar.make(
                        findViewById(R.id.cl_main), text,
                        Snackbar.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val builder = AdOptions.Builder(this)
                builder.weakActivity = WeakReference(this)
                val options = AdOptions(builder)
                rewardedAd = adHelper.adManager?.createRewardedAd(options)
                rewardedAd?.setListener(this)
            } else {
                rewardedAd!!.show()
            }
        } else if (v.id == R.id.btn_get_premium) {
            // The premium screen gets "free_radar" as its source_action, and this activity
            // finishes.
            gaHelper.logEvent("subscribe_premium", "source", "radar")
            val i = Intent(this, PremiumActivity::class.java)
            i.putExtra("source_action", "free_radar")
            startActivity(i)
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radar)

        setSupportActionBar(getToolbar())
        enableHomeAsUp(true)

        // load legend images
        var imageView = findViewById<ImageView>(R.id.legend1)
        if (imageView != null) {
            Glide.with(this).load(R.drawable.legend1).into(imageView)
        }
        imageView = findViewById(R.id.legend2)
        if (imageView != null) {
            Glide.with(this).load(R.drawable.legend2).into(imageView)
        }
        imageView = findViewById(R.id.legend3)
        if (imageView != null) {
            Glide.with(this).load(R.drawable.legend3).into(imageView)
        }

        // Up navigation returns RESULT_OK with an empty intent before finishing.
        getToolbar().setNavigationOnClickListener(
            View.OnClickListener {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            }
        )

        if (intent != null) {
            if (intent.extras != null) {
                locationIndex = intent.getIntExtra("location", 0)
            }
        }

        findViewById<View>(R.id.flag).visibility = View.GONE

        // check if we should display the animated radar option
        closedCount = prefs.readInt(0, "ma_animated_radar_closed")
        // With 3 or more stored closes, the card is hidden and no rewarded ad is created, so the
        // Watch Ad path never runs.
        if (closedCount >= 3) {
            findViewById<View>(R.id.card_animated_radar_info).visibility = View.GONE
        } else {
            // The Watch Ad button is shown only to non-premium users when the remote value
            // app_display_radar_rewarded_option equals 1. The premium and close buttons are wired
            // in both cases.
            if (appConfig.isPremium() || rcHelper.getIntValue("app_display_radar_rewarded_option") != 1) {
                findViewById<View>(R.id.btn_watch_ad).visibility = View.GONE
            } else {
                findViewById<View>(R.id.btn_watch_ad).setOnClickListener(this)
            }
            findViewById<View>(R.id.btn_get_premium).setOnClickListener(this)
            findViewById<View>(R.id.close).setOnClickListener(this)
            // The rewarded ad starts loading here so it can be ready by the time the button is
            // tapped; its listener results set rewardedFailed.
            val builder = AdOptions.Builder(this)
            builder.weakActivity = WeakReference(this)
            val options = AdOptions(builder)
            rewardedAd = adHelper.adManager?.createRewardedAd(options)
            rewardedAd?.setListener(this)
        }

        // load ads
        val bannerBuilder = AdOptions.Builder(this)
        // The banner goes into adViewContainer under the BANNER_GENERAL placement.
        bannerBuilder.adContainerId = R.id.adViewContainer
        bannerBuilder.placementName = "BANNER_GENERAL"
        bannerBuilder.weakActivity = WeakReference(this)
        adHelper.loadBanner(AdOptions(bannerBuilder), null)

        // log event
        gaHelper.logEvent("page_view", "source", "pv_ut_map")

        // get map type and layer type from preferences
        mapType = prefs.readInt(1, prefKeyMapType)
        // Default 0, which the next two lines turn into 1.
        layerType = prefs.readInt(0, prefKeyLayerType)
        // A stored value outside 0 to lastLayerType drops to 0, and 0 then becomes 1. For example,
        // a stored 7 becomes 0 and then 1, so the screen always opens on the temperature layer
        // rather than on markers.
        if (layerType < 0 || layerType > lastLayerType) layerType = 0
        if (layerType == 0) layerType = 1

        val actionbar = supportActionBar
        val spinner = findViewById<Spinner>(com.zalrotra.transparentclockweather.R.id.spinner)
        // The array has lastLayerType + 1 = 6 slots, indexed by the layer constants, so a spinner
        // position is also a layerType.
        val mSpinnerArray: Array<String?> = arrayOfNulls(lastLayerType + 1)
        mSpinnerArray[0] = getString(R.string.map_none)
        // layerHumidity is 5, the same value as layerClouds, and its slot carries the clouds
        // label.
        mSpinnerArray[layerHumidity] = getString(R.string.map_clouds)
        mSpinnerArray[layerTemperature] = getString(R.string.forecast_temperature)
        mSpinnerArray[layerPressure] = getString(R.string.map_pressure)
        mSpinnerArray[layerWind] = getString(R.string.map_wind)
        mSpinnerArray[layerDewPoint] = getString(R.string.map_dew_point)

        val mSpinnerAdapter: ArrayAdapter<String?> =
            ArrayAdapter<String?>(this, R.layout.custom_spinner_row, mSpinnerArray)
        mSpinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_row_dropdown)
        actionbar?.setDisplayShowTitleEnabled(false)
        spinner?.setAdapter(mSpinnerAdapter)
        spinner?.setOnItemSelectedListener(this)
        // Setting the selection triggers onItemSelected, which stores the layer and calls
        // refreshMap.
        if (spinner?.getSelectedItemPosition() != layerType)
            spinner?.setSelection(layerType)

        // load map
        try {
            // The !! throws if the map fragment is missing, and the catch then leaves mapView
            // null.
            val frag = supportFragmentManager.findFragmentById(R.id.map)!!
            // The map is set up, centred on the location and refreshed from the MapView callback,
            // so markers and overlays are drawn only once the map is available.
            mapView = MapView(frag) {
                LoadMapAction(this).invoke(frag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        // Clearing first means a repeated call does not add the items twice.
        menu.clear()
        val titles =
            resources.getStringArray(R.array.mapTypeNames)
        // Each title is looked up in mapTypeNames by the item id. For example, the normal item
        // uses id 3 and therefore title index 3.
        menu.add(0, MENU_ID_MAP_TYPE_NORMAL, 0, titles.get(MENU_ID_MAP_TYPE_NORMAL))
        menu.add(0, MENU_ID_MAP_TYPE_SATELLITE, 0, titles.get(MENU_ID_MAP_TYPE_SATELLITE))
        menu.add(0, MENU_ID_MAP_TYPE_HYBRID, 0, titles.get(MENU_ID_MAP_TYPE_HYBRID))
        menu.add(0, MENU_ID_MAP_TYPE_TERRAIN, 0, titles.get(MENU_ID_MAP_TYPE_TERRAIN))
        menu.add(1, MENU_ID_REFRESH, 0, getString(com.zalrotra.R.string.menu_refresh))
        // getItem takes a position, not an id. Refresh is the fifth item added, so position 4
        // matches MENU_ID_REFRESH = 4.
        menu.getItem(MENU_ID_REFRESH).setIcon(ContextCompat.getDrawable(this, com.zalrotra.weatherinterface.R.drawable.ic_refresh))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Group 0 holds the four map types and is made exclusive-checkable, so only one can be
        // checked at a time.
        menu.setGroupCheckable(0, true, true)
        // The cases follow the GoogleMap constants: 1 normal, 2 satellite, 3 terrain, 4 hybrid.
        // Any other value checks terrain.
        when (mapType) {
            1 -> menu.findItem(MENU_ID_MAP_TYPE_NORMAL).isChecked = true
            2 -> menu.findItem(MENU_ID_MAP_TYPE_SATELLITE).isChecked = true
            3 -> menu.findItem(MENU_ID_MAP_TYPE_TERRAIN).isChecked = true
            4 -> menu.findItem(MENU_ID_MAP_TYPE_HYBRID).isChecked = true
            else -> menu.findItem(MENU_ID_MAP_TYPE_TERRAIN).isChecked = true
        }
        // Map types are offered only for the marker view; refreshMap toggles this group again when
        // the layer changes.
        if (layerType != 0) menu.setGroupVisible(0, false)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog here keeps it from outliving the activity window.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
        alertDialog = null
        rewardedAd?.destroy()
        setSupportActionBar(null)
    }

    override fun onItemSelected(adapter: AdapterView<*>?, view: View?, i: Int, l: Long) {
        // Calls that come without a row view are ignored, so they do not overwrite the stored
        // layer.
        if (view == null) return
        if (initialSelection) {
            initialSelection = false
        }
        try {
            // The position is used directly as the layer, and refreshMap is wrapped so that a map
            // failure only gets printed.
            layerType = i
            prefs.writeInt(i, prefKeyLayerType)
            refreshMap(mapType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNothingSelected(adapter: AdapterView<*>?) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without a map, every item, including Home, is left unhandled and returns false.
        if (mapView == null) return false

        // The item is marked checked only if the toolbar menu has that id; for the map types, the
        // exclusive group then unchecks the others.
        val mi = getToolbar().menu.findItem(item.itemId)
        if (mi != null) {
            getToolbar().menu.findItem(item.itemId).isChecked = true
        }
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            MENU_ID_MAP_TYPE_NORMAL -> {
                // Each map-type branch stores the GoogleMap constant, which onCreate reads back as
                // mapType on the next launch.
                mapType = GoogleMap.MAP_TYPE_NORMAL
                prefs.writeInt(mapType, prefKeyMapType)
                refreshMap(mapType)
                return true
            }

            MENU_ID_MAP_TYPE_SATELLITE -> {
                mapType = GoogleMap.MAP_TYPE_SATELLITE
                prefs.writeInt(mapType, prefKeyMapType)
                refreshMap(mapType)
                return true
            }

            MENU_ID_MAP_TYPE_HYBRID -> {
                mapType = GoogleMap.MAP_TYPE_HYBRID
                prefs.writeInt(mapType, prefKeyMapType)
                refreshMap(mapType)
                return true
            }

            MENU_ID_MAP_TYPE_TERRAIN -> {
                mapType = GoogleMap.MAP_TYPE_TERRAIN
                prefs.writeInt(mapType, prefKeyMapType)
                refreshMap(mapType)
                return true
            }

            MENU_ID_REFRESH -> {
                // Clears the toolbar text before redrawing; in marker mode, refreshMap clears it
                // as well.
                getToolbar().setTitle("")
                getToolbar().setSubtitle("")
                // lifecycleScope cancels this coroutine when the activity is destroyed.
                lifecycleScope.launchSafe {
                    refreshMap(mapType)
                    delay(1000)
                }
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Clears the map and redraws it for the current layerType. The parameter sets the map type,
     * while the style check below reads the field; every caller here passes the field, so the two
     * agree.
     */
    internal fun refreshMap(mapType: Int) {
        if (mapView == null) return
        mapView!!.setMapType(mapType)

        // Marker mode shows the map-type group again and draws one labelled marker per saved
        // location.
        if (layerType == 0) {
            menu?.setGroupVisible(0, true)

            getToolbar().title = ""
            getToolbar().subtitle = ""

            mapView!!.googleMap?.apply {
                clear()
            }

            // map style
            if (this.mapType == 1) {
                // The custom style applies only to the normal map type; satellite, hybrid and
                // terrain keep the default look.
                updateMapStyle()
            }

            val loc = Locations.getInstance(this)
            val locationCount = loc.count()
            // The loop variable hides the locationIndex field; index 0 is the location that gets
            // the highlighted border.
            for (locationIndex in 0 until locationCount) {
                try {
                    // get locations
                    val l = loc[locationIndex]

                    // get weather
                    val w = WeatherUtilities.getCurrentCondition(
                        this,
                        locationIndex, appSettings.weatherDataSource, appSettings.weatherDataSettings
                    ) ?: continue
                    // A location without a current condition is skipped by the continue. Any other
                    // exception drops only that location's marker.
                    val temp = WeatherUtilities.toFahrenheitIntIfNeeded(w.tempCelsius, appSettings.temperatureUnit)

                    // get icon
                    val isDay = !MyLocation.isNightAt(locationIndex, this)
                    val icon = WeatherImages.getConditionIcon(
                        appConfig, appSettings.iconTheme,
                        w.conditionId, isDay
                    )

                    WeatherUtilities.getCurrentConditionText(this, w, !isDay)
                    drawMarker(
                        l.latitude.toDouble(),
                        l.longitude.toDouble(),
                        locationIndex == 0,
                        l.locationName,
                        icon,
                        "" + temp +
                                "°" + appSettings.getTemperatureUnitSymbol()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Layer mode hides the map types, because updateMapStyle forces the normal map type.
            menu?.setGroupVisible(0, false)

            mapView!!.googleMap?.apply {
                clear()
            }

            // map style
            updateMapStyle()

            // tile overlay options
            if (mapView != null && layerType != 0) {
                // The overlay is added in a coroutine, so this method returns before the tiles are
                // on the map.
                lifecycleScope.launchSafe {
                    mapView!!.addTileOverlay(mapType, layerType)
                }
            }
        }

        val legend = findViewById<ConstraintLayout>(R.id.cl_legend)
        if (legend != null) {
            // In marker mode the legend is hidden and the method ends here.
            if (layerType == 0) {
                legend.visibility = View.GONE
                return
            }
            legend.visibility = View.VISIBLE
        }
        val legendImage = findViewById<ImageView>(R.id.iv_legend)
        if (legendImage != null && legend != null) {
            val minLabel = legend.findViewById<TextView>(R.id.tv_min)
            val midLabel = legend.findViewById<TextView>(R.id.tv_mid)
            val maxLabel = legend.findViewById<TextView>(R.id.tv_max)

            // Each layer sets its gradient image and the values for its min, middle and max
            // labels, all shown in black.
            when (layerType) {
                layerTemperature -> {
                    legendImage.setImageResource(R.drawable.legend_temperature)
                    // The temperature-layer labels go through formatTemperatureString, which uses
                    // the precipitation formatter and the user's precipitation unit.
                    minLabel.text = formatTemperatureString(0)
                    minLabel.setTextColor(Color.BLACK)
                    midLabel.text = formatTemperatureString(6)
                    midLabel.setTextColor(Color.BLACK)
                    maxLabel.text = formatTemperatureString(400)
                    maxLabel.setTextColor(Color.BLACK)
                }

                layerHumidity -> {
                    legendImage.setImageResource(R.drawable.legend_humidity)
                    minLabel.text = formatPercent(0)
                    minLabel.setTextColor(Color.BLACK)
                    midLabel.text = formatPercent(50)
                    midLabel.setTextColor(Color.BLACK)
                    maxLabel.text = formatPercent(100)
                    maxLabel.setTextColor(Color.BLACK)
                }

                layerPressure -> {
                    legendImage.setImageResource(R.drawable.legend_pressure)
                    // The pressure values are passed in hPa-style numbers and converted by
                    // formatPressure into the unit stored in prefs.
                    minLabel.text = formatPressure(prefs, 949.92f)
                    minLabel.setTextColor(Color.BLACK)
                    midLabel.text = formatPressure(prefs, 1013.25f)
                    midLabel.setTextColor(Color.BLACK)
                    maxLabel.text = formatPressure(prefs, 1070.63f)
                    maxLabel.setTextColor(Color.BLACK)
                }

                layerWind -> {
                    legendImage.setImageResource(R.drawable.legend_wind)
                    minLabel.text = formatWindSpeed(0)
                    minLabel.setTextColor(Color.BLACK)
                    midLabel.text = formatWindSpeed(60)
                    midLabel.setTextColor(Color.BLACK)
                    maxLabel.text = formatWindSpeed(200)
                    maxLabel.setTextColor(Color.BLACK)
                }

                layerDewPoint -> {
                    legendImage.setImageResource(R.drawable.legend_dew_point)
                    // Dew point runs from -40 to 40 in the user's temperature unit.
                    minLabel.text = formatTemperature(-40)
                    minLabel.setTextColor(Color.BLACK)
                    midLabel.text = formatTemperature(0)
                    midLabel.setTextColor(Color.BLACK)
                    maxLabel.text = formatTemperature(40)
                    maxLabel.setTextColor(Color.BLACK)
                }
            }
            legendImage.visibility = View.VISIBLE
        }
    }

    /**
     * Draws a temperature marker to the map.
     */
    private fun drawMarker(
        latitude: Double,
        longitude: Double,
        highlight: Boolean,
        label: String?,
        icon: Int,
        text: String?
    ) {
        // Builds a bitmap with the weather icon, a bordered dark box and a centred text label, and
        // adds it as a map marker.
        val labelHeightPx = labelHeight
        var bitmap: Bitmap? = null
        try {
            val r = resources
            val scale = r.displayMetrics.density
            // decodeResource returns null for an undecodable resource; createScaledBitmap then
            // throws, and the catch leaves the bitmap null.
            val originalBitmap = BitmapFactory.decodeResource(r, icon)
            var width = 100
            val height = 100
            val displayMetrics = resources.displayMetrics
            // The density is cached in iconScale once, so later markers reuse the same scale.
            if (iconScale < 0) {
                iconScale = displayMetrics.density
            }
            // Both sides are 100 * density / 3. For example, density 3 gives 100 px and density 2
            // gives 66 px.
            width = (width.toFloat() * iconScale / 3f).toInt()
            val displayMetrics2: DisplayMetrics = resources.displayMetrics
            if (iconScale < 0) {
                iconScale = displayMetrics2.density
            }
            var height1 = (height.toFloat() * iconScale / 3f).toInt()
            val scaledBitmap =
                Bitmap.createScaledBitmap(originalBitmap, width, height1, false)
            val bitmapConfig = scaledBitmap.config
            // A mutable copy of the scaled icon is what gets drawn onto the canvas.
            val bitmapCopy = scaledBitmap.copy(bitmapConfig, true)

            // The label height is 14 dp in pixels, for example 42 px at density 3.
            val labelHeightScaledPx = (labelHeightPx * scale).toInt()
            // The bitmap is 12 px wider and taller than the box drawn below, leaving a transparent
            // strip on the right and bottom.
            bitmap = Bitmap.createBitmap(
                width + 12,
                height1 + labelHeightScaledPx + 12,
                bitmapConfig
            )
            val g = Canvas(bitmap)
            var paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = backgroundColor
            paint.style = Paint.Style.FILL

            g.drawRect(
                0f, 0f, width.toFloat(),
                (height1 + labelHeightScaledPx).toFloat(), paint
            )
            // Location 0 gets the yellow border; every other location gets a white one.
            if (highlight) paint.color = highlightBorderColor
            else paint.color = borderColor
            paint.strokeWidth = 4f
            paint.style = Paint.Style.STROKE
            g.drawRect(
                0f, 0f, width.toFloat(),
                (height1 + labelHeightScaledPx).toFloat(), paint
            )
            g.drawBitmap(bitmapCopy, 0f, 0f, null)
            // Both source bitmaps are recycled once the icon is on the canvas; only the composed
            // bitmap is kept.
            bitmapCopy.recycle()
            originalBitmap.recycle()

            paint.color = textColor
            paint.textSize = labelHeightScaledPx.toFloat()
            paint.strokeWidth = 0f
            paint.style = Paint.Style.FILL
            // The dark shadow keeps the white text readable on the dark background.
            paint.setShadowLayer(5f, 0f, 0f, shadowColor)

            // draw text centered horizontally

            val textBounds = Rect()
            paint.getTextBounds(text, 0, text!!.length, textBounds)

            // The text is centred within the icon width. For example, a 40 px wide label on a 100
            // px icon starts at x = 30.
            val x = (width - textBounds.width()) / 2
            // The text baseline sits on the bottom edge of the box, so descenders can extend into
            // the transparent strip.
            val y = height1 + labelHeightScaledPx
            g.drawText(text, x.toFloat(), y.toFloat(), paint)
        } catch (e: Exception) {
            // Any failure still adds a marker, but with a null bitmap.
            bitmap = null
        }
        mapView!!.addMarker(latitude, longitude, label, null, bitmap)
    }

    /**
     * Sets the map style for the current layer. A tile layer always forces the normal map type;
     * the wind layer gets map_style_london and the other layers get map_style.
     */
    private fun updateMapStyle() {
        try {
            if (layerType == 0) {
                when (mapType) {
                    GoogleMap.MAP_TYPE_NORMAL -> mapView!!.setMapStyle(R.raw.map_style)
                }
            } else {
                mapView!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                if (layerType == layerWind) {
                    mapView!!.setMapStyle(R.raw.map_style_london)
                } else {
                    mapView!!.setMapStyle(R.raw.map_style)
                }
            }
        } catch (e: Resources.NotFoundException) {
            // Only a missing style resource is caught and logged; the map keeps its previous
            // style.
            com.zalrotra.common.Utilities.log(this, "[map] error setting style, " + e.message)
        }
    }

    /**
     * For example, 50 becomes "50%".
     */
    private fun formatPercent(value: Int): String {
        return "" + value + "%"
    }

    private fun formatTemperatureString(value: Int): String {
        return "" + WeatherUtilities.formatPrecipitation(
            applicationContext,
            value.toFloat(),
            WeatherUnitUtilities.getPrecipitationUnit(appSettings.precipitationUnit)
        )
    }

    /**
     * The unit comes from prefs, and the number is passed to the formatter as a string.
     */
    private fun formatPressure(prefs: Prefs, value: Float): String {
        val unit = ApplicationUtilities.getPressureUnitPref(prefs)
        val pu = WeatherUnitUtilities.getPressureUnit(unit)
        return "" + WeatherUtilities.formatPressure(applicationContext, "" + value, pu)
    }

    /**
     * The true argument is passed through to formatTemperature together with the user's
     * temperature unit.
     */
    private fun formatTemperature(value: Int): String {
        return "" + WeatherUtilities.formatTemperature(
                value.toFloat(),
                appSettings.temperatureUnit,
                true
        )
    }


    /**
     * The formatted number and the unit text are joined without a space between them.
     */
    private fun formatWindSpeed(value: Int): String {
        return WeatherUtilities.formatWindSpeed(
            value.toFloat(),
            appSettings.windSpeedUnit
        ) + WeatherUnitUtilities.getWindSpeedUnitText(
            applicationContext,
            appSettings.windSpeedUnit
        )
    }

    companion object {
        /**
         * The marker box is a dark grey at alpha 230, so the map shows slightly through it.
         */
        val backgroundColor = Color.argb(230, 55, 55, 55)
        val borderColor = Color.argb(255, 255, 255, 255)
        val highlightBorderColor = Color.argb(255, 245, 242, 2)
        val textColor = Color.argb(255, 255, 255, 255)
        val shadowColor = Color.argb(255, 33, 33, 33)
    }

    /**
     * Marker label height in dp; drawMarker scales it by the display density.
     */
    private val labelHeight = 14
    /**
     * These values are both spinner positions and refreshMap cases. layerClouds and layerHumidity
     * share the value 5, so either name matches the same layer.
     */
    internal val layerRadar = 0
    internal val layerClouds = 5
    internal val layerTemperature = 1
    internal val layerPressure = 2
    internal val layerWind = 3
    internal val layerDewPoint = 4
    internal val layerHumidity = 5
    /**
     * Sets the upper bound that onCreate checks and the size of the spinner array.
     */
    private val lastLayerType = layerHumidity

    private val prefKeyMapType = "map_type"
    private val prefKeyLayerType = "layer_type"

    /**
     * These ids also index the mapTypeNames titles, and the ids run from 0 to 3 in a different
     * order from the GoogleMap type constants.
     */
    private val MENU_ID_MAP_TYPE_NORMAL = 3
    private val MENU_ID_MAP_TYPE_SATELLITE = 0
    private val MENU_ID_MAP_TYPE_HYBRID = 1
    private val MENU_ID_MAP_TYPE_TERRAIN = 2

    /**
     * This id equals the refresh item's position in the menu, which onCreateOptionsMenu relies on
     * when it calls getItem.
     */
    private val MENU_ID_REFRESH = 4

}
