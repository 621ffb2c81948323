/*
 * Shows one location's current conditions (condition text, temperature, date and a calendar glyph)
 * above a one-column list of daily forecast rows. The view comes from one of two paths chosen by
 * useCustomLayout: this class inflates its own layout and binds in onViewCreated, or the base
 * class supplies the view and binding happens in onLayoutReady. Either path stores the view in
 * rootView and then calls bindCurrentConditions and setupRecyclerView, which both read rootView
 * and return early while it is null.
 */
package com.zalrotra.common.weather.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.SimpleListItemDecoration
import com.zalrotra.transparentclockweather.R

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Hilt generates Hilt_FragmentDailyForecast as a subclass of BaseForecastFragment, and that
 * generated class fills rcHelper before it is used.
 */
@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentDailyForecast : Hilt_FragmentDailyForecast() {

    /**
     * Assigned only on the path that matches useCustomLayout; the binding methods read it instead
     * of taking a view parameter.
     */
    var rootView: View? = null

    @Inject
    lateinit var rcHelper: RcHelper

    override fun getLayoutId(): Int = R.layout.fragment_daily_forecast

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On the default path super still runs, but its returned view is discarded and
        // fragment_daily_forecast is inflated in its place.
        return if (useCustomLayout) {
            super.onCreateView(inflater, container, savedInstanceState)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
            inflater.inflate(R.layout.fragment_daily_forecast, container, false)
        }
    }

    override fun onDestroyView() {
        Utilities.log(activity, "[wfa] fragment.onDestroyView $locationIndex")
        // Clearing the parent's children on teardown keeps the retained rootView from holding
        // views into the next onCreateView; a root already detached has nothing to clear.
        (rootView?.parent as? ViewGroup)?.removeAllViews()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guards here and in onLayoutReady are opposites, so each view is bound on exactly one
        // path.
        if (useCustomLayout) return
        rootView = view

        try {
            // Without a location nothing is bound and the layout keeps its inflated defaults; any
            // exception is printed rather than allowed to crash the fragment.
            if (locationOrNull != null) {
                bindCurrentConditions()
                setupRecyclerView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLayoutReady(view: View) {
        if (!useCustomLayout) return
        rootView = view
        try {
            if (locationOrNull != null) {
                bindCurrentConditions()
                setupRecyclerView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindCurrentConditions() {
        try {
            val activity = activity ?: return
            val v = rootView ?: return
            // A fragment that is detached or has no view yet has nothing to bind to.
            if (!isAdded) return
            val context = activity.applicationContext

            val imgWeatherIcon = v.findViewById<TextView>(R.id.tvCurrentIcon)
            val tvCondition = v.findViewById<TextView>(R.id.tvCondition)
            val tvTemperature = v.findViewById<TextView>(R.id.tvTemperature)
            val tvDate = v.findViewById<TextView>(R.id.tvCcDate)

            imgWeatherIcon.typeface = FontCache.loadTypeface(context, "roboto-regular.ttf")
            tvCondition.typeface = FontCache.loadTypeface(context, "roboto-medium.ttf")
            tvTemperature.typeface = FontCache.loadTypeface(context, "roboto-thin.ttf")
            tvDate.typeface = FontCache.loadTypeface(context, "roboto-thin.ttf")

            val theme = WeatherThemeUtilities.getWeatherTheme(activity, appConfig, appSettings, prefs)

            tvDate.setTextColor(theme.textColor)
            tvTemperature.setTextColor(theme.textColor)

            // The temperature is cleared first, so a failure further down leaves it empty rather
            // than showing an earlier value.
            imgWeatherIcon.text = resources.getString(R.string.fa_calendar)
            tvTemperature.text = ""

            // Two settings flags control whether the current condition is derived from hourly data
            // or from daily data.
            val cc = WeatherUtilities.getCurrentCondition(
                activity,
                locationIndex,
                appSettings.currentFromHourly,
                appSettings.currentFromDaily
            )

            if (cc != null) {
                // The condition wording depends on whether it is currently night at this location.
                val isNight = isNightTime(locationIndex)
                tvCondition.text = WeatherUtilities.getCurrentConditionText(activity, cc, isNight)
            }

            // throws when no current condition is available; the catch below handles it
            val temp = WeatherUtilities.formatTemperature(cc!!.tempCelsius, appSettings.temperatureUnit, false)
            tvTemperature.text = "$temp"
            tvDate.text = appSettings.dateText()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupRecyclerView() {
        val activity: FragmentActivity = activity ?: return
        val v = rootView ?: return

        // recycler view
        val recyclerView = v.findViewById<RecyclerView>(R.id.recycler_view)
            ?: return
        // With a fixed size, a change in adapter contents does not make the RecyclerView
        // re-measure itself.
        recyclerView.setHasFixedSize(true)

        // create an adapter
        val adapter = DailyForecastAdapter(
            activity,
            appConfig,
            appSettings,
            prefs,
            location.weatherData,
            locationIndex,
            rcHelper
        )

        // A grid with a span count of 1 lays the rows out as a single vertical column.
        recyclerView.layoutManager = GridLayoutManager(activity, 1)
        recyclerView.addItemDecoration(
            SimpleListItemDecoration(
                activity,
                GraphicsUtils.getColor(R.color.color_divider, activity)
            )
        )
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }
}
