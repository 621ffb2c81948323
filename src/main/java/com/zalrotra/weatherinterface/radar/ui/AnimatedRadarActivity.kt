/*
 * Shows a full-screen animated radar map with its toolbar, legend, timeline and play/pause
 * controls, and warns with a dialog when no network is available. Map setup is handed to a closure
 * once the map fragment is ready. Playback state is RadarViewModel's isRadarAnimationPlaying flag.
 * The timeline listener, setPlayPauseVisible, playAnimation and the play/pause buttons all read or
 * write it, and startAnimation moves the timeline one step. View model flows are collected in
 * lifecycle-bound coroutines to refresh the buttons and the legend. onPause saves zoom and the
 * frame index and cancels animationJob, and the options menu recentres the map, opens radar
 * settings for a result, or captures and shares a screenshot.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.MyLocation
import com.zalrotra.domain.base.cancelIfActive
import com.zalrotra.domain.base.launchWith
import com.zalrotra.hurricanes.model.TropicalCyclone
import com.zalrotra.map.MapView
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.DialogUtils
import com.zalrotra.utilities.MapUtilities
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.ShareUtils
import com.zalrotra.weather.R
import com.zalrotra.weather.base.WeatherUnits.VisibilityUnit
import com.zalrotra.weather.databinding.RadarActivityBinding
import com.zalrotra.weatherinterface.radar.RadarViewModel
import com.zalrotra.weatherinterface.radar.preference.RadarPreferencesActivity
import com.zalrotra.widgets.MotionTrackBar
import com.zalrotra.widgets.RoundedButton
import net.elrilin.adjust.AdjustEventToken
import net.elrilin.adjust.AdjustManager
import app.listeners.RadarDialogClickListener
import app.listeners.SwitchClickListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(androidx.appcompat.app.AppCompatActivity::class)
class AnimatedRadarActivity : Hilt_AnimatedRadarActivity() {

    @Inject
    lateinit var adjustManager: AdjustManager
    @Inject
    lateinit var gaHelper: GaHelper
    @Inject
    lateinit var appConfig: AppConfig
    @Inject
    lateinit var appSettings: AppSettings
    @Inject
    lateinit var myLocation: MyLocation
    @Inject
    lateinit var prefs: Prefs
    /**
     * Registered in onCreate because an activity-result launcher has to be registered before the
     * activity reaches STARTED; its results go to resultCallback.
     */
    lateinit var activityLauncher: ActivityResultLauncher<Intent>

    /**
     * Assigned only when the map fragment exists; if onCreate finishes early, any later use of map
     * throws UninitializedPropertyAccessException.
     */
    lateinit var map: MapView

    val viewModel by viewModels<RadarViewModel>()
    /**
     * Not synchronised, since it is first touched on the main thread by setContentView and only
     * read there afterwards.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { RadarActivityBinding.inflate(layoutInflater) }
    val resultCallback = RadarResultCallback(this)
    /**
     * Cancelled when a timeline drag starts or stops and in onPause, so no frame steps run while
     * the user drags or the screen is paused.
     */
    var animationJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status bar for the whole window before the content is attached.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(binding.root)

        // Both analytics events fire on every onCreate, so a recreated activity (for example after
        // rotation) reports again.
        adjustManager.trackEvent(AdjustEventToken.view_animated_radar.eventToken, emptyMap())
        gaHelper.logEvent("page_view", "source", "pv_ut_radar")

        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), resultCallback)

        val mContext = this as Context
        // The network check runs once at creation and only informs; the rest of setup continues
        // either way.
        if (!NetworkUtilities.isNetworkAvailable(mContext.applicationContext)) {
            val tvMessage = TextView(this)
            tvMessage.textSize = 15f
            tvMessage.setPadding(25, 10, 25, 35)
            tvMessage.setTextColor(this.getColor(com.zalrotra.designsystem.R.color.md_body_text))

            val alertBuilder = AlertDialog.Builder(
                ContextThemeWrapper(
                    this@AnimatedRadarActivity, R.style.Theme_Design_Dialog
                )
            )
            val mDialog: Dialog = alertBuilder.create()
            mDialog.setCanceledOnTouchOutside(false)
            // Not cancelable and no outside-touch dismissal, so only the neutral OK button,
            // handled by RadarDialogClickListener, closes the shown dialog.
            alertBuilder.setCancelable(false)
            alertBuilder.setTitle(resources.getString(R.string.alt))
            tvMessage.text = resources.getString(R.string.radar_no_internet_available)
            alertBuilder.setView(tvMessage)
            alertBuilder.setNeutralButton(resources.getString(R.string.ok),
                RadarDialogClickListener(this))
            alertBuilder.show()
            // the dialog created above is never shown itself; only the builder's own dialog is
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
        }

        binding.toolbar.title = getString(R.string.force_9004)
        binding.toolbar.setBackgroundColor(Color.BLACK)
        binding.toolbar.setTitleTextColor(Color.WHITE)
        this.setSupportActionBar(binding.toolbar)
        // Puts the legend at the top end of the toolbar instead of its default start position.
        val layoutParams = Toolbar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP
        )
        binding.rOptimizedLegend.layoutParams = layoutParams
        binding.toolbar.setNavigationIcon(R.drawable.ic_action_back_arrow)
        binding.toolbar.setNavigationOnClickListener(RadarControlClickListener(this@AnimatedRadarActivity, 2))

        binding.controlPanel.motionTrack.animickListener =
            object : MotionTrackBar.AnimickListener {
                // Remembers whether playback ran when the drag began, so stopTracking resumes only
                // then: a paused animation stays paused after a drag.
                private var wasPlaying = false
                override fun startTracking() {
                    // Stops the frame loop so it cannot move the thumb under the user's finger.
                    animationJob?.cancel()
                    wasPlaying = viewModel.isRadarAnimationPlaying
                    viewModel.isRadarAnimationPlaying = false
                }

                override fun stopTracking() {
                    // Only restores the flag; the loop is not relaunched here.
                    animationJob?.cancel()
                    if (wasPlaying) {
                        viewModel.isRadarAnimationPlaying = true
                        wasPlaying = false
                    }
                }

                override fun onAnimationGoTo(progress: Float, index: Int) {
                    // The bar's index becomes the view model's current frame.
                    viewModel.setRadarFrameIndex(index)
                }
            }
        binding.controlPanel.motionTrack.onSeekBarChangeListener =
            AnimatedRadarActivitySetupControlsClosure(this)
        // Two lifecycle-bound collectors: the controls one runs while at least STARTED, the legend
        // one only while RESUMED.
        lifecycleScope.launchWith(Dispatchers.Main,
            AnimatedRadarActivitySetupControlsInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(this, Lifecycle.State.STARTED, this))
        lifecycleScope.launchWith(Dispatchers.Main,
            AnimatedRadarActivitySetupLegendInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(this, Lifecycle.State.RESUMED, this))
        binding.controlPanel.btnPlay.setOnClickListener(
            RadarControlClickListener(this@AnimatedRadarActivity, 3)
        )
        binding.controlPanel.btnPause.setOnClickListener(
            RadarControlClickListener(this@AnimatedRadarActivity, 4)
        )

        // CREATED keeps this collector alive from onCreate to onDestroy, so every radarData
        // emission re-syncs the buttons: Play shows whenever the flag says not playing.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.radarData.collect {
                    updatePlayPauseButtons(!viewModel.isRadarAnimationPlaying)
                }
            }
        }

        // The lookup may return null, in which case the switch button is skipped entirely.
        val btnSwitch: RoundedButton? = findViewById(R.id.btnSwitch)
        btnSwitch?.let {
            if (appConfig.isAppSwitchEnabled()) {
                btnSwitch.visibility = View.VISIBLE
                btnSwitch.setOnClickListener(
                    SwitchClickListener(
                        17, btnSwitch, this
                    )
                )
            } else {
                btnSwitch.visibility = View.GONE
            }
        }

        // The legend value itself is unused here; each emission just re-checks useWomRadar to hide
        // or show the optimized legend.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.currentRadarFrameLegend.collect {
                    if (viewModel.useWomRadar) {
                        binding.rOptimizedLegend.visibility = View.GONE
                    } else {
                        binding.rOptimizedLegend.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Without the map fragment the screen closes, and the return keeps map unassigned and
        // skips the map setup.
        val fragment = supportFragmentManager.findFragmentById(R.id.map)
        if (fragment == null) {
            finish()
            return
        }
        // Once the map is ready: map setup, location marker, cyclones, camera and radar frames.
        map = MapView(fragment) {
            AnimatedRadarActivityOnCreateClosure(this).invoke(fragment)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.menu_radar, menu)

        // Adds item id 3 (group 5, order 1) with a location icon; onOptionsItemSelected matches
        // that id to recentre the map.
        menu.add(5,
            3,
            1,
            resources.getString(R.string.radar_copyright))
            .setIcon(R.drawable.ic_menu_location)

        val c = menu.findItem(3)
        c.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After centring there is no return, so the result comes from
            // super.onOptionsItemSelected.
            3 -> {
                map.centerOn(
                    viewModel.location.latitude, viewModel.location.longitude,
                    1000f, true
                )
            }
            R.id.menu_radar_settings -> {
                val i = Intent(this, RadarPreferencesActivity::class.java)
                // Sends the current radar source so the settings screen matches it; the result
                // comes back through resultCallback.
                i.putExtra("useWOMRadar", viewModel.useWomRadar)
                activityLauncher.launch(i)
                return true
            }
            R.id.menu_radar_take_screenshot -> {
                val message = getString(R.string.msg_please_wait)
                val progressDialog = DialogUtils.createProgressDialog(this@AnimatedRadarActivity, message)
                // The share button and scale bar are hidden before capture so they are not in the
                // image.
                findViewById<View>(R.id.shareFab).visibility = View.INVISIBLE
                findViewById<View>(R.id.layoutScaleBar).visibility = View.INVISIBLE
                // Dropping earlier observers keeps a repeated tap from sharing once per registered
                // observer.
                viewModel.takeScreenshot.removeObservers(this)
                // Observing while resumed delivers the current LiveData value at once, so this
                // guard, still false at that moment, skips a bitmap left from an earlier capture;
                // it turns true only after observe returns.
                var awaitingCapture = false
                viewModel.takeScreenshot.observe(this, Observer<MutableMap<String, Bitmap>?> { bitmaps ->
                    if (!awaitingCapture) return@Observer
                    bitmaps?.let {
                        try {
                            progressDialog.dismiss()
                            ShareUtils.shareMap(
                                this@AnimatedRadarActivity,
                                it.values.first(),
                                this.resources.getString(R.string.radar_copyright_legend)
                            )
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                })
                awaitingCapture = true
                // The toolbar height is passed along with the map and main layout.
                viewModel.captureScreenshot(
                    map,
                    findViewById(R.id.mainLayout),
                    binding.toolbar.height
                )
            }
        }
        // The settings item returns true itself; every other item, handled or not, returns super's
        // result.
        return super.onOptionsItemSelected(item)
    }

    /** Reads the radar settings again (opacity, map style, speed) after the settings screen. */
    suspend fun reloadRadarData() {
        AnimatedRadarActivityResultCallbackClosure1x1(this).invoke()
    }

    /** Whether the frame loop should go on; cleared when the user pauses or drags the timeline. */
    val playAnimation: Boolean
        get() = viewModel.isRadarAnimationPlaying

    /** Shows Play (and marks the animation stopped) when true, else shows Pause and marks it playing. */
    fun setPlayPauseVisible(showPlay: Boolean) {
        viewModel.isRadarAnimationPlaying = !showPlay
        updatePlayPauseButtons(showPlay)
    }

    /**
     * Moves the animation one frame on, wrapping after the last: the timeline's thumb moves there,
     * and its listener shows only that frame.
     */
    fun startAnimation() {
        // Example: with 5 frames and index 4 the progress wraps to 0; with index 2 it becomes 3.
        // An empty list returns first, so the modulo never divides by zero.
        val frames = viewModel.tileUrlsFlow.value
        if (frames.isEmpty()) return
        binding.controlPanel.motionTrack.progress = (viewModel.timeIndexFlow.value + 1) % frames.size
    }

    /**
     * Exactly one of the two buttons is visible: true shows Play, false shows Pause.
     */
    fun updatePlayPauseButtons(showAnimation: Boolean) {
        binding.controlPanel.btnPlay.visibility = if (showAnimation) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.controlPanel.btnPause.visibility = if (!showAnimation) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // Zoom goes to preferences under "radar_user_zoom_float", while the frame index goes to
        // the companion, which lasts only while the process lives.
        prefs.putFloat(viewModel.zoomFlow.value, "radar_user_zoom_float")
        savedFrame = viewModel.timeIndexFlow.value
        // cancelIfActive is called on the nullable job, so it takes null as well.
        animationJob.cancelIfActive()
    }

    /**
     * Computes the user-to-cyclone distance, formats it in miles or kilometres, shortens the name,
     * draws a tinted marker bitmap, and sets it all on the map on the main thread.
     */
    suspend fun drawTropicalCycloneLocationMarker(
        activity: AnimatedRadarActivity, cyclone: TropicalCyclone,
        @ColorInt layerColor: Int, @DrawableRes res: Int, markerWidth: Int, unit: VisibilityUnit) {
        val myLat = activity.viewModel.location.latitude
        val myLng = activity.viewModel.location.longitude
        // The result is divided by 1000 to get kilometres, so distanceBetween returns metres. For
        // example, 250000 m gives 250 km, and for miles 250 / 1.60934 = 155.3, truncated to 155.
        val distanceInKilometers = MapUtilities.distanceBetween(
            myLat, myLng,
            cyclone.locationLat,
            cyclone.locationLon
        ).div(1000)
        var distance: String
        if (unit == VisibilityUnit.mi) {
            val milesString = activity.getString(R.string.distance_miles_away)
            distance = String.format(milesString, (distanceInKilometers.div(1.60934).toInt()).toString())
        } else {
            val kmString = activity.getString(R.string.distance_kilometers_away)
            distance = String.format(kmString, distanceInKilometers.toInt().toString())
        }
        var stormName = cyclone.stormName
        // A name over 25 characters becomes its first 24 plus "...": 30 characters become 27. A
        // name of exactly 25 is kept.
        if (stormName.length > 25) {
            stormName = "${stormName.substring(0, 24)}..."
        }
        var bitmap: Bitmap? = null
        val markerDrawable = ResourcesCompat.getDrawable(activity.resources, res, null)
        markerDrawable?.let {
            // The height keeps the drawable's aspect ratio with integer division: width 60 on a
            // 100×150 drawable gives 90.
            val h = markerWidth * it.intrinsicHeight / it.intrinsicWidth
            bitmap = Bitmap.createBitmap(markerWidth, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            it.setBounds(0, 0, markerWidth, h)
            // A colour of 0 means no tint, matching resolveColor returning 0 for resource id 0.
            if (layerColor != 0) {
                DrawableCompat.setTint(it, layerColor)
            }
            it.draw(canvas)
        }
        // bitmap stays null when the drawable resource is missing. Only the map call is switched
        // to the main thread; the rest runs on the caller's dispatcher.
        withContext(Dispatchers.Main) {
            activity.map.setTropicalCyclone(
                cyclone, distance,
                bitmap, stormName
            )
        }
    }

    /**
     * 1 sets street type with the default style and icon, 2 sets satellite with its icon but
     * leaves the style as is, 101 and 102 use type 1 with the dark style, and any other unlisted
     * value falls back to type 1 with the default style. Only 1 and 2 change the button icon.
     */
    fun updateMapType(activity: AnimatedRadarActivity, which: Int) {
        when (which) {
            1 -> {
                activity.map.setMapType(1)
                activity.binding.btnMapType.setImageResource(R.drawable.bx_street_view)
                activity.map.setMapStyle(null)
            }
            2 -> {
                activity.binding.btnMapType.setImageResource(R.drawable.bx_satellite)
                activity.map.setMapType(2)
            }
            3 -> {
                activity.map.setMapType(3)
            }
            4 -> {
                activity.map.setMapType(4)
            }
            101, 102 -> {
                activity.map.setMapType(1)
                activity.map.setMapStyle(R.raw.dark_map)
            }
            else -> {
                activity.map.setMapType(1)
                activity.map.setMapStyle(null)
            }
        }
    }

    /**
     * Id 0 stands for no colour and returns 0 without a lookup, because ContextCompat.getColor
     * would throw for a missing resource.
     */
    fun resolveColor(@ColorRes colorResId: Int): Int {
        return when (colorResId) {
            0 -> 0
            else -> ContextCompat.getColor(this, colorResId)
        }
    }

    /** Applies the radar map style [style] (map type, style and the map type button). */
    fun setFrame(style: Int) {
        updateMapType(this, style)
    }

    companion object {
        const val defaultLayer: Int = 0

        /** Frame index the animation was at when the screen last stopped. */
        var savedFrame: Int = 0
    }
}
