/*
 * Gives every forecast page the same way to find its data: the page's index selects a location in
 * the shared Locations store, clamped into range, and the weather data is read from that location
 * on every access rather than cached. The index comes from the host through setLocationIndex or
 * from the "location_index" argument in onCreate, and is reported back to the host on each resume.
 * Lifecycle moments reach the host only between onAttach and onDetach, while fragmentEvents is
 * set. In deferred mode the view is built in two passes, and the inflated content outlives view
 * destruction until onDestroy.
 */
package com.zalrotra.common.weather.forecast

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.weather.data.WeatherDataV2
import javax.inject.Inject

/**
 * Base of the forecast screens. Each fragment shows one saved location, chosen by the
 * "location_index" argument (or [setLocationIndex]), and reports to its host activity through
 * [IFragmentEvents] when the activity implements it.
 *
 * With [deferredInflation] set, the base supplies a container as the fragment's view and inflates
 * [getLayoutId] into it on the next frame, then hands the content to the subclass through
 * [onRootViewAttached], [onLayoutReady] and [onDeferredViewCreated]. The inflated content is kept
 * and reused when the view is created again.
 */
open class BaseForecastFragment : Fragment() {

    /** Events a forecast fragment sends to its host activity. */
    interface IFragmentEvents {
        fun onFragmentReady()
        fun onForecastTypeChanged(forecast: Int)
        fun onTitleChanged(title: String)
        fun onLocationIndexChanged(locationIndex: Int)

        /** A numbered screen event (unit taps, reaching the end of the page...); ignored by default. */
        fun onFragmentEvent(event: Int) {}

        /** A user action that may be followed by an interstitial; ignored by default. */
        fun onActionPerformed() {}

        /** A tap on the card with the given id; ignored by default. */
        fun onCardClick(card: String) {}
    }

    /** Told whether the page is scrolled to its top. */
    interface ScrollHost {
        fun setScrolledToTop(atTop: Boolean)
    }

    /**
     * Filled by injection before use; reading any of these three lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var prefs: Prefs

    /** The host activity when it implements [IFragmentEvents]; null while detached. */
    var fragmentEvents: IFragmentEvents? = null

    @JvmField
    var locationIndex: Int = 0

    /** Set by the host before the fragment is added; see the class description. */
    var deferredInflation: Boolean = false

    /** Set while the subclass builds its layout, cleared once the view exists. */
    var isCreatingLayout: Boolean = false

    /** Whether the page was at its top at the last scroll event. */
    var listAtTop: Boolean = true

    /** Height of the map card, cached by the scroll listener. */
    var mapCardHeight: Int = 0

    /**
     * It survives onDestroyView so that a recreated view reuses it, and is dropped only in
     * onDestroy.
     */
    private var deferredContent: View? = null

    fun getLocationIndex(): Int = locationIndex

    fun setLocationIndex(index: Int) {
        locationIndex = index
    }

    fun locationIndex(): Int = locationIndex

    /** Same as [locationIndex]. */
    val mode: Int
        get() = locationIndex

    /** Same as [deferredInflation]. */
    val hasLayout: Boolean
        get() = deferredInflation

    /** Same as [deferredInflation]. */
    val useCustomLayout: Boolean
        get() = deferredInflation

    /** Same as [deferredInflation]. */
    val deferredLayoutReuseEnabled: Boolean
        get() = deferredInflation

    /** The layout inflated in deferred mode; 0 when the subclass inflates its own view. */
    open fun getLayoutId(): Int = 0

    fun appConfig(): AppConfig = appConfig

    fun appSettings(): AppSettings = appSettings

    fun prefs(): Prefs = prefs

    /** Same as [appSettings]. */
    val weatherPrefs: AppSettings
        get() = appSettings

    /**
     * The fragment's location, or null when there are no locations. An index past the end, left
     * over after a location was removed, gives the last location.
     */
    val locationOrNull: MyManualLocation?
        get() {
            // Out-of-range indexes are clamped: with 3 locations, index 5 reads location 2 and
            // index -1 reads location 0.
            val locations = Locations.getInstance(context)
            val count = locations.count()
            // This check must come before the clamp: with count 0 the range 0..-1 is empty and
            // coerceIn would throw IllegalArgumentException.
            if (count == 0) return null
            return locations.get(locationIndex.coerceIn(0, count - 1))
        }

    /** The fragment's location; an empty location, without weather data, when there is none. */
    val location: MyManualLocation
        get() = locationOrNull ?: MyManualLocation()

    /** Same as [location]. */
    val manualLocation: MyManualLocation
        get() = location

    fun location(): MyManualLocation = location

    fun currentLocation(): MyManualLocation = location

    /** The location's weather data; null before its first download. */
    fun getWeatherData(): WeatherDataV2? = locationOrNull?.weatherData

    /** Same as [getWeatherData]. */
    @get:JvmName("weatherDataOrNull")
    val weatherData: WeatherDataV2?
        get() = getWeatherData()

    fun weatherData(): WeatherDataV2? = getWeatherData()

    fun currentWeatherData(): WeatherDataV2? = getWeatherData()

    /** A location exists at the index and has been set (a position or a name). */
    fun isValidLocation(index: Int): Boolean {
        // Unlike locationOrNull, the index is not clamped. A location at exactly 0.0, 0.0 with no
        // name counts as unset.
        val loc = Locations.getInstance(context).get(index) ?: return false
        return loc.latitude != 0.0 || loc.longitude != 0.0 || !loc.locationName.isNullOrEmpty()
    }

    /** Whether it is night now at the location, from its time zone, sunrise and sunset. */
    fun isNightTime(index: Int): Boolean {
        // A detached fragment has no context and reports day.
        val ctx = context ?: return false
        return MyLocation.isNightAt(index, ctx)
    }

    /** Whether this is the page on screen: added, shown and with its menu visible. */
    val isActive: Boolean
        get() = isAdded && !isHidden && isMenuVisible

    /** The host activity's background image, when its layout has one. */
    val imageView: ImageView?
        get() = activity?.findViewById(R.id.background)

    fun getActivityOrNull(): FragmentActivity? = activity

    /** The parent fragment or activity that follows the scroll position; a no-op otherwise. */
    fun scrollHost(): ScrollHost =
        parentFragment as? ScrollHost ?: activity as? ScrollHost ?: NO_SCROLL_HOST

    /**
     * The screen background for a condition: for a theme from a theme package, that package's
     * image for the condition; otherwise (or when the package has none) the built-in image, scaled
     * down to fit maxWidth x maxHeight. Null when no image can be loaded.
     */
    fun getBackgroundDrawable(
        context: Context,
        appConfig: AppConfig,
        themeId: Int,
        conditionId: Int,
        maxWidth: Int,
        maxHeight: Int
    ): Drawable? {
        return try {
            // Theme ids from firstCustomThemeIndex upward come from a theme package. The passed
            // context and appConfig are used, not the fragment's own fields.
            if (themeId >= appConfig.firstCustomThemeIndex) {
                val packageName = Prefs.getInstance(context).getString("weatherThemePackageName", "")
                // An empty package name, or no drawable from the package, falls through to the
                // built-in image. The return inside let leaves the whole function with the package
                // drawable.
                if (packageName.isNotEmpty()) {
                    WeatherImages.getConditionDrawable(context, packageName, conditionId)?.let { return it }
                }
            }
            // Null when the built-in image cannot be decoded.
            val bitmap = GraphicsUtils.decodeScaledBitmap(
                context.resources,
                WeatherImages.getConditionIconRes(conditionId),
                maxWidth,
                maxHeight
            ) ?: return null
            BitmapDrawable(context.resources, bitmap)
        } catch (e: Exception) {
            // Any exception from either source ends here as null, so callers must cope with a
            // missing background.
            e.printStackTrace()
            null
        }
    }

    /** Removes child fragments (such as the map) before the page is paused. */
    open fun removeChildFragments() {}

    /** Deferred mode: the inflated content view is in place. */
    open fun onRootViewAttached(v: View) {}

    /** Deferred mode: the inflated content view is in place. */
    open fun onLayoutReady(view: View) {}

    /** Deferred mode: the inflated content view is in place. */
    open fun onDeferredViewCreated(view: View) {}

    /** Deferred mode: called after the content callbacks above. */
    open fun onLayoutReady() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement IFragmentEvents; every event call below is then
        // skipped.
        fragmentEvents = context as? IFragmentEvents
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key keeps the index set earlier through setLocationIndex, or the default 0, so
        // the argument wins only when it is present.
        arguments?.let {
            if (it.containsKey("location_index")) {
                locationIndex = it.getInt("location_index")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without deferred mode and a layout id, Fragment's default runs. That default returns no
        // view unless the subclass overrides this method.
        if (!deferredInflation || getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        // An empty full-size container is returned now; the content is added to it in
        // onViewCreated.
        return FrameLayout(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared here because the view now exists. onFragmentReady fires before deferred content
        // is inflated, so the host cannot rely on the subclass views yet.
        isCreatingLayout = false
        fragmentEvents?.onFragmentReady()

        // Same test as onCreateView, plus a check that the view is the container it made, since a
        // subclass override could return another view.
        if (deferredInflation && getLayoutId() != 0 && view is FrameLayout) {
            view.post {
                // the view may have been destroyed or replaced before this frame
                if (this.view !== view || !isAdded) return@post
                // Inflating against the container with attachToRoot false gives the layout root
                // FrameLayout layout params from its XML. The result is cached for later views.
                val content = deferredContent
                    ?: layoutInflater.inflate(getLayoutId(), view, false).also { deferredContent = it }
                (content.parent as? ViewGroup)?.removeView(content)
                view.addView(content)
                // The four callbacks run in this fixed order on every attachment, so subclasses
                // must accept being called again with the same content view.
                onRootViewAttached(content)
                onLayoutReady(content)
                onDeferredViewCreated(content)
                onLayoutReady()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so the host learns which location this page shows whenever the
        // page returns to the foreground.
        fragmentEvents?.onLocationIndexChanged(locationIndex)
    }

    override fun onPause() {
        // Child fragments are removed before the base pause runs.
        removeChildFragments()
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the cached content so it is not held past the fragment's life; onDestroyView
        // leaves it in place for reuse.
        deferredContent = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared after detaching, so no event reaches an activity that is no longer the host.
        fragmentEvents = null
    }

    private companion object {
        /**
         * One shared do-nothing host, so scrollHost never returns null.
         */
        val NO_SCROLL_HOST = object : ScrollHost {
            override fun setScrolledToTop(atTop: Boolean) {}
        }
    }
}
