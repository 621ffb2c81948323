/*
 * Shows the current conditions for one location. createLayout gathers the theme, condition, units,
 * fonts and weather provider into a RenderData and wraps it in a ScrollingLayout. refreshLayout
 * then asks that layout to render into rootView. When hasLayout is false, onCreateView runs
 * createLayout before inflating, and onViewCreated binds rootView and refreshes; when it is true,
 * onRootViewAttached does both steps. A ForecastScrollListener built with this fragment is set on
 * the scroll view, the check*Card methods test a scroll offset against each card's position to run
 * one-shot work, and onClick turns taps into fragment events or activity launches.
 */
package com.zalrotra.weather.forecast.current

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.ScrollViewExtended
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.weather.data.WeatherDetailedConditionV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity
import com.zalrotra.widgets.SunMoonOrbit
import dagger.hilt.android.AndroidEntryPoint
import app.listeners.ForecastScrollListener
import com.zalrotra.transparentclockweather.R
import app.listeners.MiscUtils
import app.listeners.ScrollingLayoutTask
import java.text.SimpleDateFormat
import java.util.Calendar
import androidx.fragment.app.viewModels
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import timber.log.Timber

@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentCurrentForecast : Hilt_FragmentCurrentForecast(), View.OnClickListener {
    /**
     * viewModels() scopes the view model to this fragment and creates it lazily, at the latest
     * when createLayout first passes it into RenderData.
     */
    private val viewModel: CurrentForecastViewModel by viewModels()
    // helpers
    @Inject lateinit var gaHelper: GaHelper
    @Inject lateinit var iabUtils: IABUtils
    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var rcHelper: RcHelper
    /**
     * Set in createLayout; onClick reads it with !!, so attribution clicks need createLayout to
     * have run first.
     */
    var appResources: Resources? = null

    // resources
    var weatherServer: Int = 0
    /**
     * Comes from the currentPadding dimension, truncated to whole pixels, and is added to the
     * visible bottom edge in every check*Card test, which widens the window in which a card counts
     * as visible.
     */
    var topOffsetPx: Int = 0

    // animators
    var sunAnimating: Boolean = false

    // layout elements
    var scrollView: ScrollViewExtended? = null
    /**
     * The last child of the scroll view, found in findScrollView; it is null when the scroll view
     * has no children.
     */
    var scrollContent: View? = null
    var rootView: View? = null
    /**
     * Built in createLayout around renderData; every lifecycle method reaches it through ?., so
     * calls made before it exists do nothing.
     */
    var scrollingLayout: ScrollingLayout? = null
    /**
     * Card views are looked up lazily by the check methods on their first call and then cached for
     * the life of this instance.
     */
    var sunCardView: View? = null
    var moonCardView: View? = null
    var radarCardView: View? = null
    var newsCardView: View? = null
    var mapCardView: View? = null

    // scrollview
    var lastScrollY: Int = 0
    var pendingUpdate: Boolean = false
    /**
     * sunAnimated and moonViewTracked mark that the sun or moon orbit was handled; onResume clears
     * both, so each card is redrawn once after every resume.
     */
    var sunAnimated: Boolean = false
    var moonViewTracked: Boolean = false
    /**
     * Zero means not measured yet; the first check*Card call caches the scroll view's height here,
     * and later calls reuse it.
     */
    var scrollHeight: Int = 0
    var screenHeight: Int = 0
    var backgroundColor: Int = 0
    var animDuration: Int = 0

    /**
     * Set in onViewCreated from the theme id.
     */
    var isFreshData: Boolean = true

    /**
     * Shared with ScrollingLayout and its cards; onResume rebinds its activity and fragment to the
     * current ones.
     */
    var renderData: RenderData? = null

    /**
     * Built once per fragment instance and installed on each new scroll view by findScrollView.
     */
    val scrollListener: ForecastScrollListener = ForecastScrollListener(this)

    // other variables
    var newsViewTracked: Boolean = false
    /**
     * Saved under "radarIsRendered" and restored in onCreate; it stops checkRadarCard from
     * rendering the radar twice, and it gates both the resume re-render and removeChildFragments.
     */
    var radarRendered: Boolean = false

    /**
     * In the onCreateView path this runs before inflation, so rootView is still null:
     * findScrollView finds nothing and the ScrollingLayout gets a null root view, which
     * onViewCreated later fixes by setting rootView and calling findScrollView again.
     */
    fun createLayout() {

        // A null theme from WeatherThemeUtilities falls back to a default WeatherBackgroundTheme,
        // so renderData always gets a theme.
        val weatherTheme: WeatherBackgroundTheme =
            WeatherThemeUtilities.getWeatherTheme(
                requireActivity(), appConfig, appSettings, prefs) ?: WeatherBackgroundTheme()

        val activity = activity
        val useHourlyCondition = appSettings.useHourlyCondition
        val useDailyCondition = appSettings.useDailyCondition

        // The condition may be null and is handed to RenderData as it is.
        val condition: WeatherCurrentConditionV2? = WeatherUtilities.getCurrentCondition(
                requireActivity(), locationIndex,
                useHourlyCondition, useDailyCondition)

        appConfig.getTimeZoneId()

        // A missing "weather_toolbar" preference reads as false, which gives useToolbar = true
        // below.
        val isToolbarVisible: Boolean =
            prefs.getBoolean("weather_toolbar", false)

        val pressureUnit: WeatherUnits.PressureUnit =
            WeatherUnitUtilities.getPressureUnit(ApplicationUtilities.getPressureUnitKey(prefs))

        // True when the icon theme is off; its negation becomes hideLastUpdate.
        val isDayIcon = !WeatherIconUtilities.isIconThemeEnabled(appConfig, appSettings)

        val location = location

        // Kept in a field because refreshLayout (code 6) and onClick (attribution url) both branch
        // on it later.
        weatherServer =
            WeatherUtilities.getWeatherProvider(location, rcHelper, appSettings, prefs)

        // The result is passed into RenderData as isUpdateAvailable.
        val isUnitsChanged = ApplicationUtilities.checkPressureUnit(
                weatherServer,
                prefs,
                pressureUnit
            )

        val fontRobotoRegular =
            FontCache.loadTypeface(requireActivity(), "roboto-regular.ttf")
        val fontRobotoMedium =
            FontCache.loadTypeface(requireActivity(), "roboto-medium.ttf")
        val fontRobotoThin =
            FontCache.loadTypeface(requireActivity(), "roboto-thin.ttf")

        appResources = this.resources

        // screenHeight stays at its previous value, 0 at first, when the fragment has no activity.
        activity?.let {
            screenHeight = GraphicsUtils.getScreenHeight(it)
        }

        topOffsetPx = resources.getDimension(R.dimen.currentPadding).toInt()

        // find the scroll view
        findScrollView()

        activity?.let {

            // A finishing activity returns before anything is built, so renderData and
            // scrollingLayout keep their earlier values, which are null on a first call.
            if (it.isFinishing) {
                return
            }

            // The host activity must be an AppCompatActivity, or this cast throws. The
            // ScrollingLayout built next takes renderData!! and the rootView as it stands at this
            // moment.
            renderData =
                RenderData(
                    viewModel = viewModel,
                    activity = it as AppCompatActivity,
                    fragment = this,
                    imageView = imageView,
                    typefaceRobotoRegular = fontRobotoRegular,
                    typefaceRobotoMedium = fontRobotoMedium,
                    typefaceRobotoThin = fontRobotoThin,
                    weatherSource = weatherServer,
                    weatherTheme = weatherTheme,
                    weatherCondition = condition,
                    useToolbar = !isToolbarVisible,
                    hideLastUpdate = !isDayIcon,
                    locationIndex = locationIndex,
                    isValidLocation = isValidLocation(locationIndex),
                    location = location,
                    isUpdateAvailable = isUnitsChanged,
                    data = weatherData(),
                    clickListener = this,
                    screenHeight = screenHeight,
                    eventsListener = fragmentEvents
                )

            // layout
            scrollingLayout = ScrollingLayout(
                rcHelper = rcHelper,
                gaHelper = gaHelper,
                adHelper = adHelper,
                iabUtils = iabUtils,
                appConfig = appConfig,
                appSettings = appSettings,
                isActive = isActive,
                renderData = renderData!!,
                rootView = rootView
            )
        }
    }

    /**
     * Swallows every exception, so a failed render leaves whatever was drawn before.
     */
    fun refreshLayout() {
        try {

            // Nothing renders until both weather data and an inflated root view exist; the call is
            // logged and dropped otherwise.
            if (weatherData() == null || rootView == null) {
                Utilities.log(activity, "[fcf] [bff] [scl] data is null...")
                return
            }

            // For provider code 6, the current condition is overwritten in place with the first
            // hourly entry of day 0 before every render; see copyHourlyToCurrent.
            if (weatherServer == 6) {
                val data = weatherData()
                data?.let {
                    copyHourlyToCurrent(
                        it.getCurrentCondition(),
                        it.getDetailedCondition(0)
                    )
                }
            }

            // Location 0 renders synchronously. Other locations render inside a coroutine in
            // lifecycleScope, which is cancelled when the fragment's lifecycle is destroyed.
            if (locationIndex == 0) {
                scrollingLayout?.renderLayout(
                    prefs,
                    renderData!!,
                    rootView
                )
            } else {
                lifecycleScope.launch {
                    scrollingLayout?.renderLayout(prefs, renderData!!, rootView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the radar child fragment hosted in imageLayout so that checkRadarCard or onResume
     * can render it again.
     */
    override fun removeChildFragments() {

        Timber.d("[fcf] [mapf] checkChildFragments %s", locationIndex)

        if (radarRendered) {
            val currentActivity: Activity? = activity
            // Fragment transactions need a live activity and an added fragment. If that check
            // fails, radarRendered stays true.
            if (currentActivity != null &&
                !currentActivity.isFinishing &&
                isAdded
            ) {
                val fragmentManager = childFragmentManager
                val fragment = fragmentManager.findFragmentById(
                    R.id.imageLayout
                )
                if (fragment != null) {
                    Timber.d("[fcf] [mapf] removing fragment...")
                    val transaction = fragmentManager.beginTransaction()
                    transaction.remove(fragment).commit()
                    // executePendingTransactions makes the removal happen before this method
                    // returns instead of on a later frame.
                    fragmentManager.executePendingTransactions()
                }
                radarRendered = false
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_current_forecast

    /**
     * Attribution taps open a provider url and return early. Named views raise fragment events,
     * and view ids 0 to 9 open a day forecast; every branch except attribution ends with the ad
     * check at the bottom.
     */
    override fun onClick(view: View) {

        if (view.id === R.id.ivAttribution || view.id === R.id.attribution) {

            val url: String
            // An unlisted provider leaves the url empty, and no view intent is started then.
            when (weatherServer) {
                // Resource ids are chosen by provider code; appResources!! throws if createLayout
                // has not run.
                2 -> url = appResources!!.getString(2131951619)
                16 -> url = appResources!!.getString(2131951698)
                6 -> url = appResources!!.getString(2131951621)
                7 -> url = appResources!!.getString(2131951617)
                11 -> url = appResources!!.getString(2131951620)
                12 -> url = appResources!!.getString(2131951618)
                else -> url = ""
            }

            if (url.isEmpty()) {
                return
            }

            startActivity(Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url)))
            // Returning here skips the ad check below, so attribution taps never call
            // onActionPerformed.
            return

        } else if (view.id === R.id.currentText ||
            view.id === R.id.currentConditionsText
        ) {
            // Each branch maps a view id to a fixed event code on fragmentEvents; while
            // fragmentEvents is null the tap does nothing, apart from the ad check below.
            fragmentEvents?.onFragmentEvent(3)
        } else if (view.id === R.id.unitOfLength) {
            fragmentEvents?.onFragmentEvent(8)
        } else if (view.id === R.id.currentLocationText ||
            view.id === R.id.currentLocationTemp
        ) {
            fragmentEvents?.onFragmentEvent(5)
        } else if (view.id === R.id.measurementUnit) {
            fragmentEvents?.onFragmentEvent(6)
        } else if (view.id === R.id.tempUnit) {
            fragmentEvents?.onFragmentEvent(4)
        } else if (view.id === R.id.temp) {
            fragmentEvents?.onFragmentEvent(7)
        } else if (view.id === R.id.unitOfWindSpeed) {
            fragmentEvents?.onFragmentEvent(2)
        } else if (view.id === R.id.unitOfAltitude) {
            fragmentEvents?.onFragmentEvent(9)
        } else if (view.id == R.id.settings_container) {
            // the daily card's Details: the daily forecast
            fragmentEvents?.onForecastTypeChanged(2)
        } else if (view.id == R.id.settings2_container) {
            // the daily card's Graphs: the daily graphs
            fragmentEvents?.onForecastTypeChanged(6)
        } else if (view.id >= 0 && view.id < 10) {
            // Views without a named id are matched by a small numeric id that is used as the day
            // index; for example, id 3 starts WeatherFutureForecastActivity with location_index
            // and forecast_day 3.
            val forecastDay = view.id
            val bundle = Bundle()
            bundle.putInt("location_index", locationIndex)
            bundle.putInt("forecast_day", forecastDay)
            val intent = Intent(activity, WeatherFutureForecastActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // This remote-config flag is checked for every click that reaches here, including ids that
        // matched no branch.
        if (rcHelper.config.getBoolean("ad_is_show_at_start_of_action")) {
            fragmentEvents?.onActionPerformed()
        }
    }

    /**
     * Only the radar flag is restored from saved state; a missing key reads as false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("[fcf] [mapf] onCreate %s", locationIndex)

        if (savedInstanceState != null) {
            Timber.d("[fcf] [mapf] get from instance")
            radarRendered = savedInstanceState.getBoolean("radarIsRendered", false)
        }
    }

    /**
     * When the base class owns the layout, its view is returned unchanged. Otherwise createLayout
     * runs before inflation, so it sees rootView as null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (hasLayout) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        isCreatingLayout = true
        createLayout()
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_current_forecast, container, false)
        return rootView
    }

    /**
     * Pauses the layout and drops its header, footer and overlay views so they are not held after
     * the view is gone, then empties the container holding rootView before the base teardown.
     */
    override fun onDestroyView() {
        Utilities.log(activity, "[fcf] [mapf] destroy view")
        if(scrollingLayout != null){
            scrollingLayout?.pause()
            if(scrollingLayout != null){
                if(scrollingLayout?.headerView != null){
                    scrollingLayout?.headerView = null
                }
                if(scrollingLayout?.footerView != null){
                    scrollingLayout?.footerView = null
                }
                if(scrollingLayout?.overlayView != null){
                    scrollingLayout?.overlayView = null
                }
            }
        }
        (rootView?.parent as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        Timber.d("[fcf] [mapf] onPause")
        // The layout is paused after the base onPause, and onResume restarts only the active card.
        scrollingLayout?.pause()
    }

    /**
     * Resets the per-resume flags so the sun and moon cards are redrawn on the next scroll check.
     * newsViewTracked is not cleared here, so the news view event is logged once per fragment
     * instance.
     */
    override fun onResume() {

        Timber.d("[fcf] [mapf] onResume")

        scrollingLayout?.activeCard?.onResume()

        pendingUpdate = false
        sunAnimated = false
        moonViewTracked = false

        val activity = activity
        activity?.let {
            // renderData outlives the view, so it is pointed at the current activity and fragment
            // before any card uses them.
            if(renderData != null){
                renderData?.activity = it as AppCompatActivity
            }
        }

        activity?.let {
            if(renderData != null){
                renderData?.fragment = this
            }
        }

        // The radar was already shown before the pause, so the same ScrollingLayoutTask with 0
        // that checkRadarCard runs is posted again, but only while the activity is not finishing.
        if (radarRendered) {
            scrollingLayout?.let {
                val activity2 = activity
                val runnable = ScrollingLayoutTask(it, 0)
                if (activity2 != null && !activity2.isFinishing) {
                    activity2.runOnUiThread(runnable)
                }
            }
        }

        // super.onResume runs last, after the layout state above is reset.
        super.onResume()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        Timber.d("[fcf] [mapf] onSaveInstanceState")
        super.onSaveInstanceState(bundle)
        // Written after super with the same key that onCreate reads.
        bundle.putBoolean("radarIsRendered", radarRendered)
    }

    override fun onStart() {
        Timber.d("[fcf] [mapf] onStart")
        super.onStart()
    }

    /**
     * Reads colours and timings through renderData!!, so a null renderData throws into the catch,
     * which also skips the binding below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("[fcf] [mapf] onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        try {
            backgroundColor = renderData!!.getResources().getColor(R.color.darkBackground, null)
            animDuration = renderData!!.getResources().getInteger(R.integer.mediumAnimTime)
            // isFreshData is true for theme id 0 or any id at or above the configured threshold;
            // with a threshold of 5, id 3 gives false and id 7 gives true.
            isFreshData = renderData!!.weatherTheme.themeId == 0 ||
                renderData!!.weatherTheme.themeId >= appConfig.getThemeIdThreshold()
            // Only the non-hasLayout path binds the view here; the hasLayout path binds in
            // onRootViewAttached.
            if (!hasLayout) {
                rootView = view
                findScrollView()
                refreshLayout()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used only when the base class owns the layout: it rebuilds renderData and the
     * ScrollingLayout against the attached view, then renders.
     */
    override fun onRootViewAttached(v: View) {
        if (!hasLayout) {
            return
        }

        rootView = v
        createLayout()
        refreshLayout()
    }

    override fun onLayoutReady() {

    }

    /**
     * A card counts as in view when its bottom edge is below scrollY and the value
     * scaleDivideOffset gives for its height, 3, 4 and its top is less than scrollY plus the
     * scroll height plus topOffsetPx.
     */
    fun checkMoonCard(scrollY: Int) {
        rootView?.let{
            var moonCardTop = 0
            if (moonCardView == null) {
                moonCardView = it.findViewById(R.id.moonViewLayout)
            }

            moonCardView?.let {
                moonCardTop = it.top
                // A card's top is its own top plus the top of its grandparent, so the comparison
                // runs in scroll-content coordinates.
                val moonCardLayout = it.getParent().parent as View
                moonCardTop += moonCardLayout.top
                val moonCardHeight = it.height
                if (scrollHeight == 0) {
                    // scrollView!! requires findScrollView to have found the scroll view before
                    // the first check.
                    scrollHeight = scrollView!!.height
                }
                if (moonCardTop + moonCardHeight >= scrollY && MiscUtils.scaleDivideOffset(moonCardHeight, 3, 4, moonCardTop) < scrollY + scrollHeight + topOffsetPx && !moonViewTracked) {
                    scrollingLayout?.moonCard?.let { moonCard ->
                        val cardData = moonCard.renderData
                        if (!cardData.activity.isFinishing) {
                            val cardView = moonCard.view
                            if (cardView != null) {
                                val weatherData = cardData.data
                                if (weatherData != null) {
                                    // position of the moon on its orbit: -10 before rise, 0..180 while up, 200 after set
                                    val moonrise = if (weatherData.currentCondition.moonrise != null) {
                                        BaseCard.toMillis(weatherData.currentCondition.moonrise)
                                    } else {
                                        0L
                                    }
                                    var moonset = 0L
                                    if (weatherData.currentCondition.moonset != null) {
                                        moonset = BaseCard.toMillis(weatherData.currentCondition.moonset)
                                    }
                                    // A moonset earlier than moonrise takes the next forecast
                                    // day's moonset; with rise at 20:00 and set at 08:00 on the
                                    // same date, the set comes from day 1.
                                    if (moonset < moonrise) {
                                        moonset = BaseCard.toMillis(weatherData.getForecastCondition(1).moonset)
                                    }
                                    val calendar = moonCard.getLocalTime(cardData.locationIndex)
                                    // Moon minutes use float division; with rise at 20:00, set at
                                    // 08:00 next day (720 min) and now at 02:00 (360 min elapsed),
                                    // position is 360 × 180 / 720 = 90.
                                    val totalMinutes = (moonset - moonrise) / 60000.0f
                                    try {
                                        val elapsedMinutes = (calendar.timeInMillis - moonrise) / 60000.0f
                                        val now = BaseCard.toMillis(calendar)
                                        val position = when {
                                            now < moonrise -> -10
                                            now == moonrise -> 0
                                            now < moonset -> (elapsedMinutes * 180 / totalMinutes).toInt()
                                            now == moonset -> 180
                                            else -> 200
                                        }
                                        // The orbit is found by a fixed id, and a failed lookup
                                        // throws into the catch below.
                                        val orbit = cardView.findViewById<SunMoonOrbit>(2131363538)
                                        orbit.setIcon(GraphicsUtils.getDrawable(2131232164, cardData.activity))
                                        orbit.orbitColor = GraphicsUtils.getColor(2131101223, cardData.activity)
                                        // The paint colour is synced to orbitColor before
                                        // invalidate so the next draw uses it.
                                        orbit.orbitPaint.color = orbit.orbitColor
                                        orbit.invalidate()
                                        orbit.moonPhase = moonCard.moonPhase
                                        orbit.setPosition(position)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    // Set outside the drawing block, so a missing card or a failed draw still
                    // counts as tracked until the next resume.
                    moonViewTracked = true
                }
            }
        }
    }

    /**
     * Uses the same visibility test as the moon card to log one analytics event the first time the
     * news card scrolls into view.
     */
    fun checkNewsCard(scrollY: Int) {
        rootView?.let {
            var moonCardTop = 0
            if (newsCardView == null) {
                newsCardView = it.findViewById(R.id.newsAndroidInfoLayout)
            }
            newsCardView?.let {
                moonCardTop = it.top
                val moonCardLayout = it.getParent().parent as View
                moonCardTop += moonCardLayout.top
                val moonCardHeight = it.height
                if (scrollHeight == 0) {
                    scrollHeight = scrollView!!.height
                }
                if (moonCardTop + moonCardHeight >= scrollY && MiscUtils.scaleDivideOffset(moonCardHeight, 3, 4, moonCardTop) < scrollY + scrollHeight + topOffsetPx && !newsViewTracked) {
                    // The flag is set before logging, so each fragment instance logs the event
                    // once.
                    newsViewTracked = true
                    gaHelper.logEvent("news", "action", "View news card")
                }
            }
        }
    }

    /**
     * The first time the map card enters view, this renders the radar by posting
     * ScrollingLayoutTask with 0; sunAnimating serves as the guard and is cleared whenever the
     * test fails.
     */
    fun checkRadarCard(scrollY: Int) {
        rootView?.let {
            var weatherMapCardTop = 0
            if (radarCardView == null) {
                radarCardView = it.findViewById(R.id.imageViewLayout)
            }

            radarCardView?.let {
                weatherMapCardTop = it.top
                val weatherMapCard = it.getParent().getParent() as View
                weatherMapCardTop += weatherMapCard.top
                val weatherMapCardHeight = it.height
                if (scrollHeight == 0) {
                    scrollHeight = scrollView!!.height
                }
                // After radarRendered is set this test always fails, so later scrolls take the
                // else branch, which only clears sunAnimating.
                if (weatherMapCardTop + weatherMapCardHeight >= scrollY &&
                    MiscUtils.scaleDivideOffset(weatherMapCardHeight, 3, 4, weatherMapCardTop)
                    < scrollY + scrollHeight + topOffsetPx && !radarRendered) {
                    if (!sunAnimating) {
                        sunAnimating = true
                        radarRendered = true
                        scrollingLayout?.let{
                            val activity1 = activity
                            val runnable =
                                ScrollingLayoutTask(it, 0)
                            if (activity1 != null && !activity1.isFinishing) {
                                // runOnUiThread runs the task at once when already on the UI
                                // thread and posts it otherwise.
                                activity1.runOnUiThread(runnable)
                            }
                        }
                    }
                } else {
                    if (sunAnimating) {
                        sunAnimating = false
                    }
                }
            }
        }
    }

    /**
     * Sets the sun orbit position once per resume, using the same visibility test as the other
     * cards.
     */
    fun checkSunCard(scrollY: Int) {
        rootView?.let {
            var sunCardTop = 0
            if (sunCardView == null) {
                sunCardView = it.findViewById(R.id.sunViewLayout)
            }

            sunCardView?.let {
                sunCardTop = it.top
                val sunCardLayout = it.getParent().parent as View
                sunCardTop += sunCardLayout.top
                val sunCardHeight = it.height
                if (scrollHeight == 0) {
                    scrollHeight = scrollView!!.height
                }
                if (sunCardTop + sunCardHeight >= scrollY && MiscUtils.scaleDivideOffset(sunCardHeight, 3, 4, sunCardTop) < scrollY + scrollHeight + topOffsetPx && !sunAnimated) {
                    // The sun@ label lets a failed sunrise or sunset read leave only this block;
                    // sunAnimated is still set afterwards.
                    scrollingLayout?.sunCard?.let sun@{ sunCard ->
                        val cardData = sunCard.renderData
                        if (!cardData.activity.isFinishing) {
                            val cardView = sunCard.view
                            if (cardView != null) {
                                val weatherData = cardData.data
                                if (weatherData != null) {
                                    try {
                                        Utilities.log(cardData.activity, "[ani] start sun")
                                        val sunrise: Long
                                        val sunset: Long
                                        try {
                                            sunrise = BaseCard.toMillis(weatherData.currentCondition.sunrise)
                                            sunset = BaseCard.toMillis(weatherData.currentCondition.sunset)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            return@sun
                                        }
                                        // whole minutes, as in the integer division of the millisecond values
                                        val minute = 60000L
                                        // With sunrise at 06:00 and sunset at 18:00, totalMinutes
                                        // is 720; at 09:00 elapsedMinutes is 180, so position is
                                        // 180 × 180 / 720 = 45, with -10 before sunrise and 200
                                        // after sunset.
                                        val totalMinutes = ((sunset - sunrise) / minute).toFloat()
                                        val calendar = sunCard.getLocalTime(cardData.locationIndex)
                                        val elapsedMinutes = ((calendar.timeInMillis - sunrise) / minute).toFloat()
                                        val now = BaseCard.toMillis(calendar)
                                        val position = when {
                                            now < sunrise -> -10
                                            now == sunrise -> 0
                                            now < sunset -> (elapsedMinutes * 180 / totalMinutes).toInt()
                                            now == sunset -> 180
                                            else -> 200
                                        }
                                        // Unlike the moon orbit, no phase is set here.
                                        val orbit = cardView.findViewById<SunMoonOrbit>(2131364050)
                                        orbit.setIcon(GraphicsUtils.getDrawable(2131232361, cardData.activity))
                                        orbit.orbitColor = GraphicsUtils.getColor(2131101226, cardData.activity)
                                        orbit.orbitPaint.color = orbit.orbitColor
                                        orbit.invalidate()
                                        orbit.setPosition(position)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    sunAnimated = true
                }
            }
        }
    }

    /**
     * Does nothing while rootView is null. Otherwise it hooks scrollListener onto the scroll view
     * and caches its last child, which the scroll checks need.
     */
    fun findScrollView() {
        try {
            val viewToLoad = rootView
            viewToLoad?.let {
                scrollView = it.findViewById(R.id.scrollView)
                scrollView?.let {
                    it.onScrollListener = scrollListener
                    // With no children the index is -1, and getChildAt then returns null.
                    val index = it.getChildCount() - 1
                    scrollContent = it.getChildAt(index)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The hourly entry used to fill the current condition.
         */
        private const val defaultIndex = 0

        /**
         * Overwrites the current condition in place with the first hourly entry; a missing entry
         * or a lookup exception returns without changing anything.
         */
        fun copyHourlyToCurrent(
            weatherCurrentCondition: WeatherCurrentConditionV2,
            weatherDetailedCondition: WeatherDetailedConditionV2
        ) {
            val hCond: WeatherHourlyCondition
            try {
                hCond = weatherDetailedCondition.getHourlyCondition(defaultIndex)
                    ?: return
            } catch (_: Exception) {
                return
            }

            // SimpleDateFormat uses the device's default locale and time zone, so localDate is the
            // device's current date written as six digits.
            val sdf = SimpleDateFormat("yyMMdd")
            weatherCurrentCondition.localDate = sdf.format(Calendar.getInstance().time)
            // roundToInt rounds half up: 21.6 becomes 22.0, 21.5 becomes 22.0 and -2.5 becomes
            // -2.0.
            weatherCurrentCondition.tempCelsius = hCond.tempCelsius.toDouble().roundToInt().toFloat()
            weatherCurrentCondition.dayofWeek = ""
            weatherCurrentCondition.humidity = hCond.humidity
            weatherCurrentCondition.pressureMb = hCond.pressureMb
            // The city-level pressure gets the same value as the station pressure because the
            // hourly entry supplies only one.
            weatherCurrentCondition.pressureCityLevelMb = weatherCurrentCondition.pressureMb
            weatherCurrentCondition.feelsLikeCelsius = hCond.feelsLikeCelsius
            weatherCurrentCondition.dewPointCelsius = hCond.dewPointCelsius
            weatherCurrentCondition.windSpeedKmph = hCond.windSpeedKmph
            // Built by concatThreeStrings from the speed already copied above, the literal " kmph
            // " and the hourly windShort.
            weatherCurrentCondition.windConditionKmph = MiscUtils.concatThreeStrings(weatherCurrentCondition.windSpeedKmph, " kmph ", hCond.windShort)
            weatherCurrentCondition.windDir = hCond.windDir
            weatherCurrentCondition.windShort = hCond.windShort
            weatherCurrentCondition.windLong = weatherCurrentCondition.windShort
            weatherCurrentCondition.sky = ""
            weatherCurrentCondition.precipitationMM = hCond.precipitationMM
            weatherCurrentCondition.precipitationProb = hCond.precipitationProb

            weatherCurrentCondition.description = hCond.description
            val description = weatherCurrentCondition.description
            weatherCurrentCondition.conditionId = hCond.conditionId
            // iconURL receives the description text copied from the hourly entry.
            weatherCurrentCondition.iconURL = description
        }
    }
}
