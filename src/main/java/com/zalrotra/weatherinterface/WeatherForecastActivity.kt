package com.zalrotra.weatherinterface

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.viewModelScope
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.ads.RemoveAdsPopupActivity
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.safeLaunch
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.details.IndicesDetailsActivity
import com.zalrotra.news.ui.feed.ActivityNewsFeed
import com.zalrotra.share.ShareImageActivity
import com.zalrotra.share.weather.ShareWeatherActivity
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity
import com.zalrotra.skinning.weathericons.WeatherIconsThemeSelectionActivity
import com.zalrotra.transparentclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.FragmentCurrentForecast
import com.zalrotra.weatherinterface.managelocations.ManageLocationsActivity
import com.zalrotra.weatherinterface.mylocation.MyLocationActivity
import com.zalrotra.weatherinterface.purchases.ui.PremiumActivity
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity
import com.google.android.material.navigation.NavigationView
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import net.elrilin.ads.share.AdOptions
import timber.log.Timber

/**
 * The main screen: the current-forecast page of the selected location, an inline banner below it
 * and an app open ad at launch and on each return from the background. The toolbar's options menu
 * and the navigation drawer (both built by AppConfig) and the page's cards open the other screens.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class WeatherForecastActivity : Hilt_WeatherForecastActivity(), BaseForecastFragment.IFragmentEvents {

    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var appSettings: AppSettings
    @Inject lateinit var prefs: Prefs
    @Inject lateinit var rcHelper: RcHelper
    @Inject lateinit var gaHelper: GaHelper
    @Inject lateinit var myLocation: MyLocation
    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var iabUtils: IABUtils

    val viewModel: WeatherForecastViewModel by viewModels()

    /** Whether native ads may show, as decided at startup from the launch history. */
    var isNadEnabled = false

    /** True until the first launch's startup work has stored "freshInstallation" as false. */
    val isFreshInstallation: Boolean
        get() = prefs.getBoolean("freshInstallation", true)

    /** Asks for calendar access, which the calendar widgets need; set in onCreate. */
    var calendarPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Main-thread handler for the startup tasks and the app open timeout; cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted with APP_OPEN_TIMEOUT_MS delay while the app open ad is awaited; removed once it
     * finishes.
     */
    private val appOpenTimeout = ForecastStartupTask(this, TASK_LOAD_AD)
    /**
     * True from showing the app open ad until it is dismissed or times out. It blocks a second
     * show and keeps the ad from counting as a trip to the background.
     */
    private var waitingForAppOpen = false
    /**
     * Set in onStop, consumed by the next onStart.
     */
    private var stoppedInBackground = false
    /**
     * Clamped to the location list in loadForecast.
     */
    private var locationIndex = 0

    // Screens opened through AppConfig.launchActivity come back here: the page and the banner are
    // rebuilt, since settings, locations or the purchase state may have changed. The location
    // list returns the location picked there.
    private val screenLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.getIntExtra(EXTRA_LOCATION_INDEX, -1)?.takeIf { it >= 0 }
                ?.let { locationIndex = it }
            loadForecast(true)
            refreshInlineBanner(AdHelper.BannerTags.WF)
        }

    // WeatherUpdateWorker sends this after new data was stored.
    private val weatherUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only delivered between onStart and onStop, where it is registered.
            loadForecast(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_forecast)
        setupToolbarAndDrawer()
        // Shared through the companion; onDestroy clears it only while it still points to this
        // instance.
        resultLauncher = screenLauncher
        // Registered in onCreate, as result launchers must exist before the activity is started.
        calendarPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                gaHelper.logEvent(
                    "permissions", "action",
                    if (granted) "permission_calendar_yes" else "permission_calendar_no"
                )
                // Widgets are redrawn once access is granted.
                if (granted) appConfig.updateWidgets(this)
            }

        // Saved state wins over the launching intent; without either, the first location is shown.
        locationIndex = savedInstanceState?.getInt(EXTRA_LOCATION_INDEX)
            ?: intent.getIntExtra(EXTRA_LOCATION_INDEX, 0)
        subscribeToViewModel()

        if (savedInstanceState == null) {
            // Posted so the first frame is drawn before the page and the statistics are built.
            handler.post(ForecastStartupTask(this, TASK_LOAD_FORECAST))
            handler.post(ForecastStartupTask(this, TASK_APP_DATA))
            handler.post { handleIntent(intent) }
            // Only on a fresh start; a recreation, e.g. after rotation, shows no app open ad.
            showAppOpenAd()
        } else {
            // The page fragment is restored by the fragment manager.
            supportActionBar?.title = Locations.getInstance(this).get(locationIndex)?.locationName
            refreshInlineBanner(AdHelper.BannerTags.WF)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored, so later reads of intent see the newest one.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // Not exported: only broadcasts from this app reach it.
        ContextCompat.registerReceiver(
            this, weatherUpdatedReceiver, IntentFilter(ACTION_WEATHER_UPDATED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // A return from the background shows the app open ad again.
        if (stoppedInBackground) {
            stoppedInBackground = false
            showAppOpenAd()
        }
    }

    override fun onResume() {
        super.onResume()
        // Any screen opened from here is gone once this one is in front again.
        activityLaunch = false
    }

    override fun onPause() {
        super.onPause()
        appConfig.onActivityPaused(this)
    }

    override fun onStop() {
        super.onStop()
        // Paired with the registration in onStart.
        unregisterReceiver(weatherUpdatedReceiver)
        // Hidden by a screen opened from here, or by the app open ad, is not a trip to the
        // background.
        stoppedInBackground = !isChangingConfigurations && !activityLaunch && !waitingForAppOpen
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate.
        outState.putInt(EXTRA_LOCATION_INDEX, locationIndex)
    }

    override fun onDestroy() {
        // Pending startup tasks and the app open timeout must not run after destruction.
        handler.removeCallbacksAndMessages(null)
        // A newer main screen may already have replaced the launcher; that one is left in place.
        if (resultLauncher === screenLauncher) resultLauncher = null
        super.onDestroy()
    }

    /** Every screen started from here (also by fragments and ads) marks [activityLaunch]. */
    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Activity routes plain startActivity calls here too, with request code -1.
        activityLaunch = true
        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * Shows the page of the selected location. With [recreate] false the page is kept when it
     * already shows that location; with true it is always rebuilt, e.g. after new weather data.
     */
    fun loadForecast(recreate: Boolean) {
        val fm = supportFragmentManager
        // A commit after the state is saved would throw IllegalStateException.
        if (isFinishing || isDestroyed || fm.isStateSaved) return
        val locations = Locations.getInstance(this)
        // With 3 locations an index of 5 becomes 2; an empty list gives 0.
        locationIndex = locationIndex.coerceIn(0, maxOf(locations.count() - 1, 0))
        supportActionBar?.title = locations.get(locationIndex)?.locationName

        val shown = fm.findFragmentById(R.id.forecast_container)
        // A page without the argument reads -1, which never equals the clamped index, so it is
        // replaced.
        if (!recreate && shown?.arguments?.getInt(EXTRA_LOCATION_INDEX, -1) == locationIndex) return
        val page = FragmentCurrentForecast()
        page.arguments = bundleOf(EXTRA_LOCATION_INDEX to locationIndex)
        fm.beginTransaction().replace(R.id.forecast_container, page).commit()
    }

    /** Switches to the location at [index]; indexes outside the location list are ignored. */
    fun selectPage(index: Int) {
        if (index < 0 || index >= Locations.getInstance(this).count()) return
        locationIndex = index
        loadForecast(false)
    }

    /**
     * Acts on what widgets and notifications ask for: the location to show, then the screen to
     * open over this one (widget gallery, activity index details or a forecast detail).
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (intent.hasExtra(EXTRA_LOCATION_INDEX)) {
            // The current index is the default; selectPage drops out-of-range values.
            selectPage(intent.getIntExtra(EXTRA_LOCATION_INDEX, locationIndex))
        }
        val forecastType = intent.getIntExtra(EXTRA_FORECAST_TYPE, 0)
        val activityType = intent.getStringExtra(EXTRA_ACTIVITY_TYPE)
        // The first match wins: widget popup, then activity type, then forecast type.
        when {
            intent.getBooleanExtra(EXTRA_FROM_WIDGET_POPUP, false) -> appConfig.launchActivity(
                Intent(this, appConfig.getWidgetsPreviewActivity())
                    .putExtra(EXTRA_FROM_WIDGET_POPUP, true)
            )
            activityType != null -> appConfig.launchActivity(
                Intent(this, IndicesDetailsActivity::class.java)
                    .putExtra(EXTRA_LOCATION_INDEX, locationIndex)
                    .putExtra(EXTRA_ACTIVITY_TYPE, activityType)
            )
            // 0 and 1 are the current forecast, which this screen shows itself.
            forecastType > 1 -> onForecastTypeChanged(forecastType)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        appConfig.createOptionsMenu(this, appSettings, findViewById(R.id.toolbar), menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ids not handled here, such as home, go to the default handling.
        return onMenuItem(item.itemId) || super.onOptionsItemSelected(item)
    }

    /**
     * Acts on an item of the options menu or the drawer (AppConfig builds both; their item ids
     * are shared) or on the drawer header's close and remove-ads views. False for other ids.
     */
    fun onMenuItem(id: Int): Boolean {
        // Closed for every id, even ones not handled.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        when (id) {
            // The header's close view only closes the drawer.
            R.id.btn_close -> Unit
            16 -> appConfig.launchActivity(Intent(this, WeatherBackgroundSelectionActivity::class.java))
            20 -> appConfig.launchActivity(Intent(this, WeatherIconsThemeSelectionActivity::class.java))
            21 -> appConfig.launchActivity(Intent(this, WeatherLayoutSelectionActivity::class.java))
            // The menu item and the drawer header's remove-ads view open the same screen.
            83, R.id.adfRemoveAds -> appConfig.launchActivity(Intent(this, RemoveAdsPopupActivity::class.java))
            17 -> {
                prefs.putString("temperatureUnit", if (appSettings.temperatureUnit) "f" else "c")
                onSettingsChanged()
            }
            // Shares a screenshot of the page through the share screen.
            5 -> viewModel.viewModelScope.safeLaunch {
                viewModel.takeAndShareScreenshotRoutine(findViewById(R.id.forecast_container))
            }
            81 -> {
                // Toggled, and the menu rebuilt so its item shows the new state.
                prefs.putBoolean("animation_sounds", !prefs.getBoolean("animation_sounds", false))
                invalidateOptionsMenu()
            }
            18 -> {
                appConfig.setOptionEnabled(!appConfig.isOptionEnabled())
                appConfig.save()
                onSettingsChanged()
            }
            7 -> appConfig.launchActivity(Intent(this, appConfig.getPreferencesActivity()))
            32 -> appConfig.launchActivity(Intent(this, appConfig.getWidgetsPreviewActivity()))
            2 -> appConfig.launchActivity(Intent(this, ManageLocationsActivity::class.java))
            // Goes through the page event path, which opens the radar.
            4 -> onFragmentEvent(100)
            3 -> appConfig.launchActivity(Intent(this, MyLocationActivity::class.java))
            6 -> appConfig.launchActivity(
                Intent(this, ShareWeatherActivity::class.java).putExtra(EXTRA_LOCATION_INDEX, locationIndex)
            )
            12 -> appConfig.launchActivity(Intent(this, ActivityNewsFeed::class.java))
            77 -> viewModel.viewModelScope.safeLaunch { viewModel.restorePurchasesRoutine() }
            31 -> subscribe()
            // Opened with startActivity, not launchActivity, so returning does not rebuild the
            // page; it still sets activityLaunch.
            9 -> startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.getHelpUrl(this, Locale.getDefault().language)))
            )
            11 -> appConfig.launchActivity(Intent(this, About::class.java).putExtra("version_name", "7.20.0"))
            else -> return false
        }
        return true
    }

    /** A display setting changed here: menu, page and widgets follow it. */
    private fun onSettingsChanged() {
        invalidateOptionsMenu()
        loadForecast(true)
        appConfig.onSettingsChanged(this)
    }

    private fun setupToolbarAndDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val rtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // The drawer header's views and its items both go through onMenuItem.
        appConfig.setupNavigationDrawer(this, navView, rtl) { onMenuItem(it) }
        navView.setNavigationItemSelectedListener { onMenuItem(it.itemId) }
    }

    /**
     * No action; title and page follow locationIndex in loadForecast.
     */
    override fun onFragmentReady() {}

    override fun onTitleChanged(title: String) {}

    override fun onLocationIndexChanged(locationIndex: Int) {}

    /** A forecast type chosen on the page (e.g. the daily card's Details or Graphs) opens in detail. */
    override fun onForecastTypeChanged(forecast: Int) {
        appConfig.launchActivity(
            Intent(this, WeatherDetailActivity::class.java)
                .putExtra(EXTRA_FORECAST_TYPE, forecast)
                .putExtra(EXTRA_LOCATION_INDEX, locationIndex)
        )
    }

    /**
     * The radar card and its images (100, 102, 103) open the radar; the unit and condition taps
     * (2 to 9) open the settings, where units are chosen.
     */
    override fun onFragmentEvent(event: Int) {
        when (event) {
            // Every other event is ignored.
            100, 102, 103 -> appConfig.launchActivity(Intent(this, AnimatedRadarActivity::class.java))
            in 2..9 -> onMenuItem(7)
        }
    }

    /** An action on the page may be followed by an interstitial while ads show. */
    override fun onActionPerformed() {
        if (!appConfig.shouldShowAds()) return
        viewModel.loadInterstitial(this)
        // Only an ad already held after the load request is shown; when there is none, nothing
        // shows this time.
        val ad = viewModel.interstitialAd ?: return
        viewModel.viewModelScope.safeLaunch { viewModel.showInterstitialAdWithTimeoutRoutine(ad) }
    }

    /**
     * A premium card's offer was tapped: a trial where remote config offers one and the user has
     * no subscription, else the premium screen; the card's id is the source action.
     */
    override fun onCardClick(card: String) {
        // Both must hold: remote config enables the offer, and the purchase state is Free.
        val intent = if (rcHelper.isTrialOfferEnabled() && iabUtils.premiumStatus().canOfferTrial()) {
            Intent(this, TryPremiumActivity::class.java).putExtra("trial_type", "once")
        } else {
            Intent(this, PremiumActivity::class.java)
        }
        appConfig.launchActivity(intent.putExtra("source_action", card))
    }

    /** Loads a banner for [placement] into the ad area, or hides the area when ads are off. */
    fun refreshInlineBanner(placement: String) {
        // Nothing to do when the layout has no ad area.
        val container = findViewById<View>(R.id.ad_layout) ?: return
        if (!appConfig.shouldShowAds()) {
            container.visibility = View.GONE
            return
        }
        val options = AdOptions.Builder(this)
            .setActivity(this)
            .setContainerId(R.id.ad_layout)
            .setPlacementId(placement)
            .build()
        adHelper.loadBanner(options, object : WeatherForecastBannerListener {
            override fun onBannerLoaded() {
                // Shown only once a banner has loaded, so a failure leaves no empty gap.
                container.visibility = View.VISIBLE
            }

            override fun onBannerFailed() {
                container.visibility = View.GONE
            }
        })
    }

    /** Opens the premium screen. */
    fun subscribe() {
        appConfig.launchActivity(
            Intent(this, PremiumActivity::class.java).putExtra("source_action", "weather_forecast")
        )
    }

    fun getAnalytics(): GaHelper = gaHelper

    /** The app open ad gave no word in time: stop waiting for it and go on with the banner. */
    fun onAppOpenLoadTimeout() {
        // A timeout arriving after the ad finished does nothing.
        if (!waitingForAppOpen) return
        Timber.d("[wfa] [aoa] app open ad timed out")
        onAppOpenFinished()
    }

    private fun showAppOpenAd() {
        val manager = adHelper.adManager
        // While waiting, a second call neither shows another ad nor restarts the timeout.
        if (waitingForAppOpen) return
        // Without a manager, or with ads off, the banner loads at once.
        if (manager == null || !appConfig.shouldShowAds()) {
            refreshInlineBanner(AdHelper.BannerTags.WF)
            return
        }
        waitingForAppOpen = true
        // If the ad gives no word, the banner loads after at most 5 s.
        handler.postDelayed(appOpenTimeout, APP_OPEN_TIMEOUT_MS)
        // The manager reports "dismissed" at once when no ad is ready.
        manager.showAppOpenAd(application, this, object : WeatherForecastShowAppOpenAdListener {
            override fun onDismissed() {
                onAppOpenFinished()
            }
        })
    }

    private fun onAppOpenFinished() {
        // Removed before the guard, so the pending timeout is cancelled on every call.
        handler.removeCallbacks(appOpenTimeout)
        if (!waitingForAppOpen) return
        waitingForAppOpen = false
        // The banner loads only after the app open ad is done.
        refreshInlineBanner(AdHelper.BannerTags.WF)
    }

    private fun subscribeToViewModel() {
        // A finished weather update: show the new data.
        viewModel.adsLiveData.observe(this) { event ->
            event.getContentIfNotHandled()?.let { loadForecast(true) }
        }
        // A failed weather update.
        viewModel.weatherLiveData.observe(this) { event ->
            (event as? Event<*>)?.getContentIfNotHandled()?.let {
                Toast.makeText(this, R.string.weather_update_failed, Toast.LENGTH_SHORT).show()
            }
        }
        // A screenshot of the page is ready to share.
        viewModel.forecastLiveData.observe(this) { event ->
            ((event as? Event<*>)?.getContentIfNotHandled() as? Uri)?.let { uri ->
                appConfig.launchActivity(
                    Intent(this, ShareImageActivity::class.java)
                        .putExtra("arg_image_uri", uri.toString())
                        .putExtra("arg_location_name", Locations.getInstance(this).get(locationIndex)?.locationName)
                )
            }
        }
        // The result of restoring purchases: true when an entitlement was turned on.
        viewModel.errorLiveData.observe(this) { event ->
            ((event as? Event<*>)?.getContentIfNotHandled() as? Boolean)?.let { restored ->
                Toast.makeText(
                    this, if (restored) R.string.purchases_restored else R.string.purchases_not_found,
                    Toast.LENGTH_SHORT
                ).show()
                // The purchase state changed, so menu, page and banner are rebuilt to match it.
                if (restored) {
                    invalidateOptionsMenu()
                    loadForecast(true)
                    refreshInlineBanner(AdHelper.BannerTags.WF)
                }
            }
        }
        viewModel.removeAdsPopUpLiveData.observe(this) { event ->
            if (event.getContentIfNotHandled() == true) {
                appConfig.launchActivity(Intent(this, RemoveAdsPopupActivity::class.java))
            }
        }
    }

    companion object {
        /**
         * Task ids handed to ForecastStartupTask.
         */
        private const val TASK_LOAD_AD = 0
        private const val TASK_APP_DATA = 1
        private const val TASK_LOAD_FORECAST = 2
        /**
         * Upper bound on the wait for the app open ad, in milliseconds.
         */
        private const val APP_OPEN_TIMEOUT_MS = 5000L

        /**
         * Must match the action the sender broadcasts, since the receiver filters on it.
         */
        private const val ACTION_WEATHER_UPDATED = "update_weather"
        /**
         * One key for intents, page arguments and saved state.
         */
        private const val EXTRA_LOCATION_INDEX = "location_index"
        private const val EXTRA_FORECAST_TYPE = "forecast_type"
        private const val EXTRA_ACTIVITY_TYPE = "weather_activity_type"
        private const val EXTRA_FROM_WIDGET_POPUP = "launch_from_widget_popup"

        /**
         * Set while a screen opened from the main screen is in front, so coming back to the main
         * screen does not show an app open ad.
         */
        var activityLaunch = false

        /** Starts screens for AppConfig.launchActivity; null while no main screen exists. */
        var resultLauncher: ActivityResultLauncher<Intent>? = null

        /** Sets [activityLaunch], for screens opened on the main screen's behalf. */
        fun setFlag(launching: Boolean) {
            activityLaunch = launching
        }
    }
}
