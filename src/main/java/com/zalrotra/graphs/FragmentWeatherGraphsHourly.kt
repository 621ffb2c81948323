/*
 * Shows hourly forecast graphs. When the view is created, the fragment looks up its chart and
 * scroll views. It then hides the titles, icons and some charts for graphs that the app config
 * disables or that the provider does not supply. After that it collects the view model's hourly
 * forecasts in the view lifecycle scope. Each emitted list goes to a new HourlyGraphUpdater, which
 * reads this fragment's public chart fields directly. Those fields must therefore be assigned
 * before collection starts, and they are cleared again in onDestroyView.
 */
package com.zalrotra.graphs

import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.transparentclockweather.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchTask
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.BarChartWidget
import com.zalrotra.widgets.LineChartWidget
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest

/**
 * Hilt generates the Hilt_ superclass from the given base class, and that superclass injects
 * rcHelper when the fragment attaches, before onViewCreated reads it.
 */
@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentWeatherGraphsHourly : Hilt_FragmentWeatherGraphsHourly(), View.OnClickListener {

    @Inject
    lateinit var rcHelper: RcHelper

    /**
     * The view model is scoped to this fragment and is created lazily, on its first use inside the
     * launched task.
     */
    private val viewModel: WeatherGraphsViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.fragment_weather_graphs_hourly_updated

    /**
     * These view fields are public because HourlyGraphUpdater reads and updates them. They are
     * null whenever the fragment has no view.
     */
    var secondaryScrollView: ScrollView? = null
    var recyclerView: RecyclerView? = null
    var temperatureChart: LineChartWidget? = null
    var humidityChart: LineChartWidget? = null
    var dewPointChart: LineChartWidget? = null
    var windChart: BarChartWidget? = null
    var precipitationChart: BarChartWidget? = null
    var precipitationQuantityChart: BarChartWidget? = null
    var uvIndexChart: BarChartWidget? = null
    var pressureChart: LineChartWidget? = null
    var primaryScrollView: ScrollView? = null

    /**
     * Holds the value returned by WeatherUtilities.getWeatherProvider. The provides* checks and
     * getHourlyGraphs both take it, so it is set at the start of view setup, before either of them
     * runs.
     */
    var units = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class result is ignored, and the layout is inflated without attaching it,
        // because the fragment manager adds the returned view to the container itself.
        super.onCreateView(inflater, container, savedInstanceState)
        // inflate layout
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Clearing the view references stops the fragment from keeping a destroyed view hierarchy
     * alive while the fragment instance itself survives, for example on the back stack.
     */
    override fun onDestroyView() {
        secondaryScrollView = null
        recyclerView = null
        temperatureChart = null
        humidityChart = null
        dewPointChart = null
        pressureChart = null
        precipitationChart = null
        precipitationQuantityChart = null
        windChart = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set up the views only while a view and an activity are available
        val v = this.view
        // The activity serves as the context passed to HourlyLayoutListener, and setup is skipped
        // entirely when the fragment is detached.
        val context = activity
        if (v != null && context != null) {
            units = WeatherUtilities.getWeatherProvider(manualLocation, rcHelper, weatherPrefs, prefs)

            // init views
            with(v) {
                recyclerView = findViewById(R.id.rvHourlyForecasts)
                temperatureChart = findViewById(R.id.temperatureChart)
                humidityChart = findViewById(R.id.humidityChart)
                dewPointChart = findViewById(R.id.dewPointChart)
                windChart = findViewById(R.id.windSpeedBarChart)
                precipitationChart = findViewById(R.id.precipitationBarChart)
                precipitationQuantityChart = findViewById(R.id.precipitationQuantityBarChart)
                uvIndexChart = findViewById(R.id.uvIndexBarChart)
                pressureChart = findViewById(R.id.pressureChart)
                primaryScrollView = findViewById(R.id.flForecasts)
                secondaryScrollView = findViewById(R.id.svGraphs)

                // A failure while setting the overscroll mode is only logged, so the graph hiding
                // and listener registration below still run.
                try {
                    primaryScrollView?.overScrollMode = View.OVER_SCROLL_NEVER
                    secondaryScrollView?.overScrollMode = View.OVER_SCROLL_NEVER
                    findViewById<View>(R.id.mainScrollView)?.overScrollMode =
                        View.OVER_SCROLL_NEVER
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // hide unsupported graphs
                if (!appConfig.enabledGraphs.contains(WeatherGraph.UvIndex.id)) {
                    findViewById<View>(R.id.tvGrphUvIndex)?.visibility = View.GONE
                    findViewById<View>(R.id.imgUvIndex)?.visibility = View.GONE
                    uvIndexChart?.visibility = View.GONE
                }
                if (!appConfig.enabledGraphs.contains(WeatherGraph.Temperature.id)) {
                    findViewById<View>(R.id.tvGrphTemperature)?.visibility = View.GONE
                    findViewById<View>(R.id.imgTemperature)?.visibility = View.GONE
                    temperatureChart?.visibility = View.GONE
                }
                if (!appConfig.enabledGraphs.contains(WeatherGraph.DewPoint.id)) {
                    findViewById<View>(R.id.tvGrphDewPoint)?.visibility = View.GONE
                    findViewById<View>(R.id.imgDewPoint)?.visibility = View.GONE
                    dewPointChart?.visibility = View.GONE
                }
                if (!appConfig.enabledGraphs.contains(WeatherGraph.Wind.id)) {
                    findViewById<View>(R.id.tvGrphWindSpeed)?.visibility = View.GONE
                    findViewById<View>(R.id.imgWindSpeed)?.visibility = View.GONE
                    windChart?.visibility = View.GONE
                }
                if (!appConfig.enabledGraphs.contains(WeatherGraph.Humidity.id)) {
                    findViewById<View>(R.id.tvGrphHumidity)?.visibility = View.GONE
                    findViewById<View>(R.id.imgHumidity)?.visibility = View.GONE
                    humidityChart?.visibility = View.GONE
                }
                // These three graphs also need provider support, but only their title and icon are
                // hidden here. The chart's visibility is later set by HourlyGraphUpdater, based on
                // whether its value list is empty.
                if (!WeatherUtilities.providesPrecipitationChance(units) ||
                    !appConfig.enabledGraphs.contains(WeatherGraph.PrecipitationPercentage.id)
                ) {
                    findViewById<View>(R.id.tvGrphPrecipitationPercentage)?.visibility = View.GONE
                    findViewById<View>(R.id.imgPrecipPercentage)?.visibility = View.GONE
                }
                if (!WeatherUtilities.providesPressure(units) || !appConfig.enabledGraphs
                        .contains(WeatherGraph.Pressure.id)
                ) {
                    findViewById<View>(R.id.tvGrphPressure)?.visibility = View.GONE
                    findViewById<View>(R.id.imgPressure)?.visibility = View.GONE
                }
                if (!WeatherUtilities.providesPrecipitationAmount(units) || !appConfig.enabledGraphs
                        .contains(WeatherGraph.PrecipitationQuantity.id)
                ) {
                    findViewById<View>(R.id.tvGrphPrecipitation)?.visibility = View.GONE
                    findViewById<View>(R.id.imgPrecipitation)?.visibility = View.GONE
                }

                // The listener is called on each global layout pass of the graph scroll view. It
                // receives both the fragment and the activity.
                secondaryScrollView?.viewTreeObserver?.run {
                    addOnGlobalLayoutListener(HourlyLayoutListener(this@FragmentWeatherGraphsHourly, context))
                }
            }
        }

        // Without weather data from the base class, or without a view, the title and graphs are
        // left untouched.
        weatherData ?: return
        this.view ?: return
        try {
            updateTitle()

            // Checking for a null activity first keeps requireActivity from throwing, and a
            // finishing activity gets no new collection.
            if (activity == null || requireActivity().isFinishing) return

            // Running in the view lifecycle scope means the collection is cancelled when the view
            // is destroyed, so no update runs against a view that has gone.
            launchTask(viewLifecycleOwner.lifecycleScope) {
                // One adapter is created per view and shared by every updater that the collection
                // below creates.
                val adapter = HourlyGraphForecastAdapter(requireActivity().application)
                recyclerView?.adapter = adapter
                val theme = GraphicsUtils.getWeatherBackgroundTheme(requireContext())
                // collectLatest cancels an unfinished block when a newer list arrives. Because
                // update does not suspend, each call finishes, and the newest list is the one
                // drawn last.
                viewModel.getHourlyGraphs(units).collectLatest { forecasts ->
                    HourlyGraphUpdater(theme, this@FragmentWeatherGraphsHourly, adapter).update(forecasts)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {}

    /**
     * Sets the header text and its typeface. Any exception, such as a missing resource, is caught
     * and logged, so the graphs still load.
     */
    fun updateTitle() {
        try {
            if (!isAdded) return
            val v = this.view ?: return

            val tvCurrentLocation = v.findViewById<TextView>(R.id.tvCurrentLocation)

            val ac = activity
            // The title is set when the activity is absent or not finishing. Without an
            // application context, the typeface loads through requireContext instead.
            if (ac == null || !ac.isFinishing) {
                val appCtx: Context? = activity?.applicationContext

                tvCurrentLocation?.typeface = FontCache.loadTypeface(appCtx ?: requireContext(), "roboto-regular.ttf")
                tvCurrentLocation?.text = resources.getString(R.string.graphs_hourly_forecast_title)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
