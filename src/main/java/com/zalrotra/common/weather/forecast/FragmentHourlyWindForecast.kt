/*
 * Shows hourly wind forecasts: a header with the current Beaufort force, a wind description and a
 * direction icon, above a single-column RecyclerView fed by HourlyWindForecastAdapter with a
 * native-ad loader. As in the hourly fragment, deferredLayoutReuseEnabled decides whether the base
 * class supplies the view and whether onDeferredViewCreated or onViewCreated stores rootView and
 * fills the screen. Both paths run updateWindInfo before setupWindList, and only when current
 * weather data exists. Each of these methods reads rootView and returns early while it or the
 * activity is null.
 */
package com.zalrotra.common.weather.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrotra.ads.AdHelper
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.SimpleListItemDecoration
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import net.elrilin.ads.NadStyleParser
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentHourlyWindForecast : Hilt_FragmentHourlyWindForecast(), View.OnClickListener {

    /**
     * Fetched from rcHelper on the first list setup and reused afterwards by this instance.
     */
    private var nadCustomColors: String? = null

    @Inject
    lateinit var adHelper: AdHelper

    @Inject lateinit var rcHelper: RcHelper
    var rootView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_hourly_wind_forecast
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val reuseMode = deferredLayoutReuseEnabled
        if (reuseMode) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_hourly_wind_forecast, container, false)
    }

    override fun onDestroyView() {
        // Logs the location index so the teardown of each location's fragment can be told apart.
        Utilities.log(activity, "[wfa] fragment.onDestroyView " + locationIndex())
        // detach everything from the container that holds the root view
        (rootView?.parent as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }

    override fun onClick(v: View) {}

    /**
     * In reuse mode this returns before super.onViewCreated, so the base call runs only on the
     * direct-inflation path, and only after the header and list are filled.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (deferredLayoutReuseEnabled) {
            return
        }
        rootView = view
        try {
            if (currentWeatherData() != null) {
                updateWindInfo()
                setupWindList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDeferredViewCreated(view: View) {
        if (!deferredLayoutReuseEnabled) {
            return
        }
        rootView = view
        try {
            if (currentWeatherData() != null) {
                updateWindInfo()
                setupWindList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateWindInfo() {
        try {
            val ctx = activity ?: return
            val root = rootView ?: return
            // isAdded guards the resources lookups below, which throw on a detached fragment.
            if (!isAdded) return

            val tvTitle = root.findViewById<TextView>(R.id.weatherInfoHeader)
            val tvWindInfo = root.findViewById<TextView>(R.id.tvSubTitle)
            val ivWindIcon = root.findViewById<ImageView>(R.id.ivIcon)

            tvTitle.typeface = FontCache.loadTypeface(ctx.applicationContext, "roboto-regular.ttf")
            tvTitle.text = resources.getString(R.string.forecast_wind_header)
            tvWindInfo.typeface = FontCache.loadTypeface(ctx, "roboto-medium.ttf")

            val hourlyAsCurrent = appSettings().hourlyAsCurrent
            val interpolateCurrent = appSettings().interpolateCurrent

            // With no current condition the method stops after setting the title, leaving the
            // sub-title text and the icon as the layout set them.
            val pWeather = WeatherUtilities.getCurrentCondition(ctx, locationIndex(), hourlyAsCurrent, interpolateCurrent)
                ?: return
            val windSpeedKph = pWeather.windSpeedKmph
            // The Beaufort index is derived from the km/h speed and is used as an offset into the
            // wind-force strings.
            val windForceIndex = WeatherUtilities.getBeaufortScale(windSpeedKph)
            val windDesc = WeatherUtilities.formatWindCondition(
                ctx, pWeather.windConditionKmph,
                appSettings().windSpeedUnit, true
            )
            // Picks the string whose id lies windForceIndex past wind_force_1, so index 0 gives
            // wind_force_1 and index 3 gives the id three after it; the force strings must
            // therefore have consecutive ids in scale order. The text reads as the force label, a
            // comma, then the formatted wind condition in the user's chosen speed unit.
            tvWindInfo.text = resources.getString(R.string.wind_force_1 + windForceIndex) + ", " + windDesc

            // Glide.with(activity) ties the image load to the activity's lifecycle; the icon is
            // chosen from the wind direction of the current condition.
            Glide.with(ctx)
                .load(WeatherUtilities.getWindDirectionIcon(pWeather.windDir))
                .into(ivWindIcon)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupWindList() {
        val act = activity ?: return
        val v = rootView ?: return
        // A layout without recycler_view ends setup silently, before any adapter or ad loader is
        // created.
        val mRecyclerView = v.findViewById<RecyclerView>(R.id.recycler_view) ?: return
        mRecyclerView.setHasFixedSize(true)

        val config = appConfig()
        val settings = appSettings()
        val preferences = prefs()
        val builder = AdOptions.Builder(this)
        builder.activityRef = WeakReference(activity)
        builder.adLayout = "LIST"
        builder.nativeAdsConfig = rcHelper.getNativeAdsConfig()
        if (nadCustomColors == null) {
            nadCustomColors = rcHelper.getNadCustomColors()
        }
        builder.styleOptions = NadStyleParser.createStyleOptions(nadCustomColors)

        // Built the same way as the hourly list, except that this adapter takes no IABUtils.
        val mAdapter = HourlyWindForecastAdapter(
            act, config,
            settings, preferences,
            adHelper.createNativeAdLoader(AdOptions(builder)),
            location().weatherData,
            locationIndex(),
            rcHelper
        )

        // One span makes the grid a single-column list.
        val mLayoutManager = GridLayoutManager(act, 1)
        mRecyclerView.layoutManager = mLayoutManager
        val divider = SimpleListItemDecoration(
            act,
            GraphicsUtils.getColor(R.color.color_divider, act)
        )
        mRecyclerView.addItemDecoration(divider)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.adapter = mAdapter
    }
}
