/*
 * Hosts one forecast screen for one saved location, choosing the fragment from a numeric forecast
 * type and a location index. It reads both from saved state or the launching intent, then sets the
 * toolbar, status-bar spacing and banner ad, and picks a background before committing the
 * fragment. Dark themes get an animated weather view driven by current conditions. Other themes
 * get a static background from updateView: a gradient or solid color for built-in color themes,
 * otherwise a drawable from the fragment, tinted for night or day. The forecast type and location
 * index are saved in onSaveInstanceState under the keys onCreate reads them back with.
 */
package com.zalrotra.weatherinterface

import com.zalrotra.transparentclockweather.R
import android.app.Activity
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zalrotra.AppConfig
import com.zalrotra.utilities.Prefs

import com.zalrotra.ads.AdHelper
import com.zalrotra.animations.WeatherAnimationHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.common.weather.forecast.FragmentDailyForecast
import com.zalrotra.common.weather.forecast.FragmentHourlyForecast
import com.zalrotra.common.weather.forecast.FragmentHourlyWindForecast
import com.zalrotra.common.weather.forecast.moon.FragmentMoonForecast
import com.zalrotra.graphs.FragmentWeatherGraphsDaily
import com.zalrotra.graphs.FragmentWeatherGraphsHourly
import com.zalrotra.indices.list.FragmentIndices
import com.zalrotra.platform.OnDemandModulesManager
import com.zalrotra.tomorrow.ui.FragmentTomorrowForecast
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities

import dagger.hilt.android.AndroidEntryPoint

import java.lang.ref.WeakReference

import javax.inject.Inject

import net.elrilin.ads.share.AdOptions
import net.elrilin.weather.animation.ui.AnimatedWeatherView

/**
 * Hosts the forecast fragment and implements its event interface, but ignores every fragment
 * event.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WeatherDetailActivity : Hilt_WeatherDetailActivity(), BaseForecastFragment.IFragmentEvents {

    /**
     * These callbacks are empty, so fragment changes of title, type or location do not update this
     * activity's toolbar or saved state.
     */
    override fun onFragmentReady() {}
    override fun onForecastTypeChanged(forecast: Int) {}
    override fun onTitleChanged(title: String) {}
    override fun onLocationIndexChanged(locationIndex: Int) {}

    /**
     * Injected dependencies are lateinit, so reading any of them before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var myLocation: MyLocation

    @Inject
    lateinit var modulesInstaller: OnDemandModulesManager

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var prefs: Prefs

    /** The layout's toolbar, installed as the action bar in onCreate. */
    val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)

    /** Set when window insets already keep the toolbar below the status bar. */
    var statusBarInsetHandled = false

    private var homeAsUpEnabled = false

    /** Shows the up arrow; remembered so it also applies to an action bar installed later. */
    fun setHomeAsUpEnabled(enabled: Boolean) {
        homeAsUpEnabled = enabled
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /**
     * Reapplies the remembered up-arrow flag to each newly installed action bar, so the order of
     * setHomeAsUpEnabled and setSupportActionBar does not matter.
     */
    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(homeAsUpEnabled)
    }

    // screen params
    private var forecastType: Int = 0
    /**
     * Index into Locations; it is used for the title, the fragment arguments, the current
     * condition and the night check.
     */
    private var locationIndex: Int = 0
    /**
     * Animated view for dark themes; it stays null when the theme is not dark or the layout lacks
     * the view, and then onPause does nothing.
     */
    private var weatherView: AnimatedWeatherView? = null
    /**
     * Lazily built filters cached by updateView, so repeated calls reuse one instance per filter.
     */
    private var primaryColorFilter: ColorMatrixColorFilter? = null
    private var secondaryColorFilter: ColorMatrixColorFilter? = null
    /**
     * Size limits for the background drawable, recomputed in onCreate from the screen and capped
     * at 800 on the longer side.
     */
    private var maxWidth = 480
    private var maxHeight = 800

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_host)
        setHomeAsUpEnabled(true)

        // show ads
        val adOptions = AdOptions.Builder(this)
        // A weak reference lets the ad helper use the activity without keeping it reachable after
        // it is destroyed.
        adOptions.activity = WeakReference(this)
        adOptions.layoutId = R.id.smartAdView
        adOptions.placement = "BANNER_GENERAL"
        adHelper.loadAd(AdOptions(adOptions), null)

        val i = intent

        // Saved state takes priority over the intent; with neither, the screen falls back to
        // hourly forecast for the first location.
        if (savedInstanceState == null && i == null) {
            forecastType = 1
            locationIndex = 0
        } else if (savedInstanceState != null) {
            // Restore value of members from saved state
            try {
                // A missing key makes getInt return 0, and type 0 later falls through to the
                // hourly fragment.
                forecastType = savedInstanceState.getInt("forecast_type")
                locationIndex = savedInstanceState.getInt("location_index")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // get params from the intent
            try {
                forecastType = i!!.getIntExtra("forecast_type", 0)
                locationIndex = i.getIntExtra("location_index", 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // setting the result of the current activity to activity result
        setResult(Activity.RESULT_OK, intent)

        // title bar
        try {
            // An out-of-range index or an empty location list throws here and is caught, leaving
            // the layout's default title.
            val locationName =
                Locations.getInstance(applicationContext)[locationIndex].locationName
            toolbar.title = locationName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // translucent status bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        // move the toolbar below the status bar
        toolbar?.let {
            // The margin stays 0 when insets are already handled or the platform dimension is not
            // found, so the toolbar sits at the top.
            var statusBarHeight = 0
            if (!statusBarInsetHandled) {
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    statusBarHeight = resources.getDimensionPixelSize(resourceId)
                }
            }

            // The toolbar's parent must be a LinearLayout; any other parent makes this cast throw,
            // and that is not caught.
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, statusBarHeight, 0, 0)
            it.layoutParams = layoutParams

            setSupportActionBar(it)
        }

        // get max background image size
        maxWidth = GraphicsUtils.getScreenWidth(this)
        maxHeight = GraphicsUtils.getScreenHeight(this)

        // Scales the longer side down to 800 and keeps the aspect ratio, e.g. a 1080x2340 portrait
        // screen becomes 369x800 because 1080*800/2340 truncates to 369.
        if (maxWidth > maxHeight) {
            if (maxWidth > 800) {
                maxHeight = maxHeight * 800 / maxWidth
                maxWidth = 800
            }
        } else {
            if (maxHeight > 800) {
                maxWidth = maxWidth * 800 / maxHeight
                maxHeight = 800
            }
        }

        val mFragmentManager = supportFragmentManager
        val mFragmentTransaction = mFragmentManager.beginTransaction()
        // Maps the type code to a fragment: 1 hourly, 2 daily, 4 hourly wind, 5 hourly graphs, 6
        // daily graphs, 7 moon, 8 indices, 9 tomorrow; any other value, such as 3, shows hourly.
        val fragment: BaseForecastFragment =
            when (forecastType) {
                1 -> FragmentHourlyForecast()
                2 -> FragmentDailyForecast()
                8 -> FragmentIndices()
                7 -> FragmentMoonForecast()
                4 -> FragmentHourlyWindForecast()
                9 ->
                    FragmentTomorrowForecast()
                5 -> FragmentWeatherGraphsHourly()
                6 ->
                    FragmentWeatherGraphsDaily()
                else -> FragmentHourlyForecast()
            }

        // Sets the index directly on the fragment as well as in its arguments below.
        if (fragment.getLocationIndex() != locationIndex) {
            fragment.setLocationIndex(locationIndex)
        }

        // set parameters
        val bundle = Bundle()
        bundle.putInt("location_index", locationIndex)
        // Daily lists are capped at 10 records, while Integer.MAX_VALUE leaves hourly lists in
        // practice uncapped.
        bundle.putInt("daily_number_of_records", 10)
        bundle.putInt("hourly_number_of_records", Integer.MAX_VALUE)
        fragment.arguments = bundle

        // load theme
        if (forecastType == 9) {
            val imageView = findViewById<ImageView>(R.id.background)
            imageView!!.setImageResource(R.drawable.sunny)
        } else run loadTheme@{
            var themeId = appSettings.themeId
            try {
                // A custom theme is reset to theme 0 only when neither its package nor its
                // background module is installed; if the module exists, the theme is kept.
                if (themeId >= appConfig.firstCustomThemeIndex) {
                    val bgModuleName = prefs.getString("weatherBackgroundModuleName", "")
                    // check if the theme package exists
                    if (!ApplicationUtilities.isPackageInstalled(
                            this,
                            WeatherThemeUtilities.weatherTheme(this, appConfig, appSettings, prefs).packageName
                        )
                    ) {
                        // reset the theme when its module is not available either
                        if (!modulesInstaller.isModuleInstalled(bgModuleName)) {
                            Utilities.logMessage(
                                this,
                                "[wda] [wbg] package ${WeatherThemeUtilities.weatherTheme(
                                    this,
                                    appConfig,
                                    appSettings,
                                    prefs
                                ).packageName} does not exist, resetting theme"
                            )
                            WeatherThemeUtilities.resetTheme(this, prefs)
                            themeId = 0
                        }
                    }
                }

                Utilities.logMessage(this, "[wfa] [wbg] bg theme = $themeId")

                weatherView = findViewById(R.id.surfaceView)

                // The animated view is used only for a dark theme when the layout has the surface
                // view; every other case takes the static background path.
                if (WeatherThemeUtilities.isDarkTheme(themeId) && weatherView != null) {
                    // show weather view
                    window.setBackgroundDrawableResource(R.color.black)
                    weatherView!!.visibility = View.VISIBLE

                    val wtm = WeatherThemeUtilities.weatherTheme(this, appConfig, appSettings, prefs)

                    findViewById<View>(R.id.background).visibility = View.GONE

                    val useMetric = appSettings.useMetric
                    val useSystemLocale = appSettings.useSystemLocale
                    // without current conditions the toolbar background is left untouched
                    val wCondition = WeatherUtilities.getCurrentCondition(
                        this, locationIndex, useMetric, useSystemLocale
                    ) ?: return@loadTheme

                    val conditionId = wCondition.conditionId
                    val windDir = wCondition.windDir.toInt()
                    val windSpeed = wCondition.windSpeedKmph.toFloat()
                    val isNight = MyLocation.isNightAt(locationIndex, this)
                    val displaySize = GraphicsUtils.getDisplaySize(this)

                    val w = WeatherAnimationHelper.createWeatherAnimation(
                        applicationContext, prefs, wtm.packageName,
                        conditionId, true, windSpeed, (if (windDir < 180) 1 else 0), isNight, displaySize[0], displaySize[1]
                    )
                    weatherView!!.setWeatherAnimation(wtm.packageName, w)
                    // Animation sounds are off unless the preference enables them.
                    weatherView!!.setSoundsEnabled(prefs.getBoolean("animation_sounds", false))
                } else {
                    // hide weather view
                    weatherView?.let {
                        it.stop()
                        it.visibility = View.GONE
                    }
                    findViewById<View>(R.id.background).visibility = View.VISIBLE

                    window.setBackgroundDrawable(null)

                    // updateView is passed the possibly reset themeId, not the stored setting.
                    updateView(fragment, themeId)
                }

            } catch (e: NumberFormatException) {
                e.printStackTrace()
                window.setBackgroundDrawableResource(R.color.black)
            }

            // toolbar color
            findViewById<ImageView>(R.id.toolbarBg)?.let {
                it.visibility = View.VISIBLE
                // The hourly screen always gets the tomorrow green at its configured alpha,
                // whatever the theme.
                if (forecastType == 1) {
                    val color = resources.getColor(R.color.solid_green_tomorrow, null)
                    it.setBackgroundColor(
                        Color.argb(
                            resources.getInteger(R.integer.alpha_tomorrow),
                            Color.red(color),
                            Color.green(color),
                            Color.blue(color)
                        )
                    )
                } else {
                    // Other screens darken the toolbar only for theme 0 or custom themes; built-in
                    // color themes keep the layout's toolbar background.
                    if (themeId == 0 || themeId >= appConfig.firstCustomThemeIndex) {
                        val color = resources.getColor(R.color.black, null)
                        it.setBackgroundColor(
                            Color.argb(
                                resources.getInteger(R.integer.alpha_translucent),
                                Color.red(color), Color.green(color), Color.blue(color)
                            )
                        )
                    }
                }
            }
        }

        // show the fragment, replacing one restored with the activity
        mFragmentTransaction.replace(R.id.fragmentContainer, fragment, "fragment")
        mFragmentTransaction.commit()
    }

    /**
     * Up navigation finishes the activity, and true is returned for every item, so no menu
     * selection reaches the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return true
    }


    /**
     * The keys match those read in onCreate, so a recreated activity restores the same screen and
     * location.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("forecast_type", forecastType)
        outState.putInt("location_index", locationIndex)
    }

    /**
     * Stops the animation before the superclass pause runs.
     */
    public override fun onPause() {
        weatherView?.stop()
        super.onPause()
    }

    /**
     * Draws the static background for the given theme; it must run after maxWidth and maxHeight
     * are computed, because those bound the fragment's drawable.
     */
    fun updateView(fragment: BaseForecastFragment, themeId: Int) {
        try {
            // Reloads the config before firstCustomThemeIndex is read, so the theme split below
            // uses current values.
            appConfig.loadConfig()
            // Non-zero built-in themes below the custom index are color themes; theme 0 and custom
            // themes use a fragment-supplied image.
            if (themeId != 0 && themeId < appConfig.firstCustomThemeIndex) {
                val wtm = WeatherThemeUtilities.weatherTheme(
                    applicationContext,
                    appConfig, appSettings, prefs
                )
                if (wtm.type == "gradient") {
                    // set gradient colors
                    Utilities.logMessage(applicationContext, "[wda] [wbg] setting gradient color")
                    val gd: GradientDrawable
                    // A middle color of 0 counts as absent and gives a two-stop gradient, so a
                    // fully transparent black middle stop cannot be expressed.
                    if (wtm.middleColor != 0) {
                        gd = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                                wtm.startColor,
                                wtm.middleColor, wtm.endColor
                            )
                        )
                    } else {
                        gd = GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(wtm.startColor, wtm.endColor)
                        )
                    }
                    gd.cornerRadius = 0f
                    (findViewById<View>(R.id.background) as ImageView).setImageDrawable(gd)
                } else {
                    // set fixed color
                    Utilities.logMessage(applicationContext, "[wfa] [wbg] setting fixed color")
                    val solidColor = wtm.startColor
                    val backDrawable = ColorDrawable(solidColor)
                    (findViewById<View>(R.id.background) as ImageView).setImageDrawable(backDrawable)
                }
            } else {
                Utilities.logMessage(
                    applicationContext,
                    "[wda] [wbg] in doUpdateView, setting drawable"
                )

                val useMetric = appSettings.useMetric
                val useSystemLocale = appSettings.useSystemLocale
                val wCondition = WeatherUtilities.getCurrentCondition(
                    this, locationIndex, useMetric, useSystemLocale
                )

                // With no current condition, condition 0 is passed to the fragment.
                val conditionId = wCondition?.conditionId ?: 0
                // load drawable
                val backDrawable = fragment.getBackgroundDrawable(
                    applicationContext, appConfig, themeId, conditionId,
                    maxWidth, maxHeight
                )

                Utilities.logMessage(applicationContext, "[wda] [wbg] got drawable")

                // A null drawable leaves whatever image the background view already shows.
                if (backDrawable != null) {
                    // Night uses the primary filter and day the secondary; mutate keeps the filter
                    // from spreading to other users of the same drawable state.
                    if (MyLocation.isNightAt(locationIndex, this)) {
                        backDrawable.mutate().colorFilter =
                            primaryColorFilter ?: GraphicsUtils.createPrimaryColorFilter().apply {
                                primaryColorFilter = this
                            }
                    } else {
                        backDrawable.mutate().colorFilter =
                            secondaryColorFilter ?: GraphicsUtils.createSecondaryColorFilter().apply {
                                secondaryColorFilter = this
                            }
                    }

                    // set background image
                    (findViewById<View>(R.id.background) as ImageView).setImageDrawable(backDrawable)
                }
            }
        } catch (e: java.lang.Exception) {
            Utilities.logMessage(this, "[wda] [wbg] error loading back")
            (findViewById<View>(R.id.background) as ImageView).setImageResource(R.drawable.sunny)
            e.printStackTrace()
        }

    }
}
