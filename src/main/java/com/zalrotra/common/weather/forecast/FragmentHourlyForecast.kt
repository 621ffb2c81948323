/*
 * Shows an hourly forecast screen: a styled header above a single-column RecyclerView whose
 * adapter gets the location's weather data and a native-ad loader. When deferredLayoutReuseEnabled
 * is set, the view comes from the base class; otherwise this class inflates it. The same flag
 * decides whether onDeferredViewCreated or onViewCreated stores rootView and calls
 * populateHeaderAndList, so the screen is filled on one path only. populateHeaderAndList sets the
 * header and then calls setupHourlyList; both read rootView, so it must be assigned before either
 * runs.
 */
package com.zalrotra.common.weather.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.ads.AdHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.iab.IABUtils
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.weather.base.SimpleListItemDecoration
import com.zalrotra.transparentclockweather.R
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import javax.inject.Inject
import net.elrilin.ads.NadStyleParser
import net.elrilin.ads.share.AdOptions

@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentHourlyForecast : Hilt_FragmentHourlyForecast(), View.OnClickListener {

    /**
     * Assigned in onViewCreated or onDeferredViewCreated and null until then; while it is null,
     * the header step is skipped and setupHourlyList returns early.
     */
    var rootView: View? = null
    /**
     * Cached colour string: fetched from rcHelper on the first list setup only, then reused on
     * later setups by this instance.
     */
    private var nadCustomColors: String? = null

    @Inject lateinit var iabUtils: IABUtils
    @Inject lateinit var adHelper: AdHelper
    @Inject lateinit var rcHelper: RcHelper

    override fun getLayoutId() = R.layout.fragment_hourly_forecast

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val reuseMode = deferredLayoutReuseEnabled
        if (reuseMode) {
            return super.onCreateView(inflater, container, savedInstanceState)
        }

        // The base call still runs here, but its returned view is discarded in favour of the
        // freshly inflated layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_hourly_forecast, container, false)
    }

    override fun onDestroyView() {
        // detach everything from the container that holds the root view
        (rootView?.parent as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }

    override fun onClick(v: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In reuse mode the work is left to onDeferredViewCreated, so the header and list are not
        // built twice.
        if (deferredLayoutReuseEnabled) {
            return
        }

        rootView = view
        populateHeaderAndList()
    }

    override fun onDeferredViewCreated(view: View) {
        if (!deferredLayoutReuseEnabled) {
            return
        }
        rootView = view
        populateHeaderAndList()
    }

    fun populateHeaderAndList() {
        try {
            // Without current weather data, neither the header nor the list is built.
            if (currentWeatherData() == null) {
                return
            }
            // The inner try keeps a header failure from stopping setupHourlyList; the outer try
            // catches failures from the list setup itself.
            try {
                val ctx = activity
                if (ctx != null) {
                    val root = rootView
                    // isAdded guards the resources lookup below, which throws on a fragment not
                    // attached to an activity.
                    if (root != null && isAdded) {
                        val actx = ctx.applicationContext
                        val tvTitle = root.findViewById<TextView>(R.id.weatherInfoHeader)
                        tvTitle.typeface = FontCache.loadTypeface(actx, "roboto-regular.ttf")
                        tvTitle.text = resources.getString(R.string.pref_forecast_hourly_title)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            setupHourlyList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupHourlyList() {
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

        val adapter = HourlyForecastAdapter(
            act, config,
            settings, preferences,
            adHelper.createNativeAdLoader(AdOptions(builder)),
            location().weatherData,
            locationIndex(),
            rcHelper,
            iabUtils
        )

        // One span makes the grid a single-column list.
        val mLayoutManager = GridLayoutManager(act, 1)
        mRecyclerView.layoutManager = mLayoutManager
        val divider = SimpleListItemDecoration(act, GraphicsUtils.getColor(R.color.color_divider, act))
        mRecyclerView.addItemDecoration(divider)
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.adapter = adapter
    }

}
