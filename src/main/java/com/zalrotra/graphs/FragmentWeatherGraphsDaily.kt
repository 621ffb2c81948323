/*
 * Shows a daily forecast as a list beside a stack of charts: temperature high/low lines, wind bars
 * with direction icons, precipitation probability and amount bars, and pressure and humidity
 * lines. onViewCreated looks up the views, picks the weather provider mode, and hides each chart
 * section that the app config leaves out or the provider cannot supply. Once weather data exists
 * it calls updateLabels, which sets fonts and unit-bearing titles. updateLabels then starts a
 * collector on the view lifecycle scope. For every forecast list the view model emits, the
 * collector rebuilds the list adapter and feeds each chart. onDestroyView nulls the view
 * references, so chart updates use safe calls and skip any chart not present.
 */
package com.zalrotra.graphs

import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.transparentclockweather.R
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.isPrecipitationProbable
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.widgets.BarChartWidget
import com.zalrotra.widgets.LineChartWidget
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.flow.collectLatest

/**
 * Labels are built by joining localized strings with unit text in string templates, which is what
 * the suppressed lint check flags.
 */
@SuppressLint("SetTextI18n")
@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentWeatherGraphsDaily : Hilt_FragmentWeatherGraphsDaily(),
    View.OnClickListener {

    /**
     * Scoped to this fragment through viewModels(); its forecasts flow is the only source of data
     * for the list and all charts.
     */
    private val viewModel: WeatherGraphsViewModel by viewModels()

    /**
     * All view references are nullable: they are set in onViewCreated and cleared in
     * onDestroyView, so the fragment does not keep the destroyed view hierarchy alive between view
     * lifecycles.
     */
    private var forecastList: RecyclerView? = null

    private var temperatureChart: LineChartWidget? = null
    /**
     * Injected by Hilt before onViewCreated runs, where it is passed to the provider lookup.
     */
    @Inject lateinit var rcHelper: RcHelper
    private var humidityChart: LineChartWidget? = null
    private var pressureChart: LineChartWidget? = null
    private var precipitationPercentageChart: BarChartWidget? = null
    private var precipitationQuantityChart: BarChartWidget? = null
    private var windChart: BarChartWidget? = null

    /**
     * Provider id returned by getWeatherProvider; it stays 0 until onViewCreated runs and then
     * decides which sections are hidden.
     */
    private var graphMode: Int = 0
    private var scrollViewMain: ScrollView? = null
    var scrollViewGraphs: ScrollView? = null

    /** The forecast column scrolled along with the graphs. */
    val scrollViewDaily: ScrollView?
        get() = scrollViewMain

    /** The scrolling graphs view. */
    val graphView: ScrollView?
        get() = scrollViewGraphs

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_daily_graphs
    }

    override fun onClick(v: View) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class result is discarded; this fragment inflates its own layout with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        // Clearing happens before super.onDestroyView so nothing here still points at the views
        // being torn down.
        forecastList = null

        temperatureChart = null
        humidityChart = null
        pressureChart = null
        precipitationPercentageChart = null
        precipitationQuantityChart = null
        windChart = null

        scrollViewMain = null
        scrollViewGraphs = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val v = this.view

        v?.let {
            // The provider mode depends on the current location, remote config, app settings and
            // preferences; the visibility checks below all branch on it.
            graphMode = WeatherUtilities.getWeatherProvider(
                currentLocation(),
                rcHelper,
                appSettings(),
                prefs(),
            )

            forecastList = it.findViewById(R.id.recyclerView)

            temperatureChart = it.findViewById(R.id.temperatureChart)
            humidityChart = it.findViewById(R.id.humidityChart)
            windChart = it.findViewById(R.id.windChart)
            precipitationPercentageChart = it.findViewById(R.id.precipitationPercentageChart)
            precipitationQuantityChart = it.findViewById(R.id.precipitationQuantityChart)
            pressureChart = it.findViewById(R.id.pressureChart)
            scrollViewMain = it.findViewById(R.id.scrollViewHorizontal)
            scrollViewGraphs = it.findViewById(R.id.scrollViewVertical)

            // Overscroll glow is turned off on both scroll views and the group container; any
            // failure is printed and ignored so that hiding the sections below still runs.
            try {
                scrollViewMain?.overScrollMode = View.OVER_SCROLL_NEVER
                scrollViewGraphs?.overScrollMode = View.OVER_SCROLL_NEVER
                it.findViewById<View>(R.id.group_container)?.overScrollMode =
                    View.OVER_SCROLL_NEVER
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // hide non-used graphs
            if (!appConfig().graphs().contains(WeatherGraph.Temperature)) {
                it.findViewById<View>(R.id.temperatureChartTitle)?.visibility = View.GONE
                it.findViewById<View>(R.id.temperatureChartLayout)?.visibility = View.GONE
            }

            // Each optional section is hidden when the provider cannot supply that data or the
            // config omits the graph; its title and chart layout are always hidden together.
            if (!WeatherUtilities.isPrecipitationProbable(graphMode)
                || !appConfig().graphs().contains(WeatherGraph.PrecipitationPercentage)) {
                it.findViewById<View>(R.id.pop)?.visibility = View.GONE
                it.findViewById<View>(R.id.precipitationPercentageChartLayout)?.visibility = View.GONE
            }

            if (!WeatherUtilities.providesDailyPrecipitationAmount(graphMode)
                || !appConfig().graphs().contains(WeatherGraph.PrecipitationQuantity)) {
                it.findViewById<View>(R.id.precipitation)?.visibility = View.GONE
                it.findViewById<View>(R.id.precipitationQuantityChartLayout)?.visibility = View.GONE
            }

            if (!WeatherUtilities.providesDailyWind(graphMode)
                || !appConfig().graphs().contains(WeatherGraph.Wind)) {
                it.findViewById<View>(R.id.windChartTitle)?.visibility = View.GONE
                it.findViewById<View>(R.id.windChartLayout)?.visibility = View.GONE
            }

            // Unlike the other sections, pressure is gated by a direct comparison of graphMode
            // with 12 rather than by a WeatherUtilities capability check.
            if (graphMode == 12 || !appConfig().graphs().contains(WeatherGraph.Pressure)) {
                it.findViewById<View>(R.id.pressureChartTitle)?.visibility = View.GONE
                it.findViewById<View>(R.id.pressureChartLayout)?.visibility = View.GONE
            }

            if (!appConfig().graphs().contains(WeatherGraph.Humidity)) {
                it.findViewById<View>(R.id.humidityChartTitle)?.visibility = View.GONE
                it.findViewById<View>(R.id.humidityChartLayout)?.visibility = View.GONE
            }

            // The listener removes itself on the first global layout pass, so it fires at most
            // once per view.
            val vto = scrollViewGraphs?.viewTreeObserver
            vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    scrollViewGraphs?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // Labels and the forecast collector start only when weatherData() is non-null; without it,
        // no code in this method sets titles or fills charts.
        if (weatherData() != null) {
            try {
                // Returns early for a detached or finishing activity. onViewCreated runs on the
                // main thread, so runOnUiThread calls updateLabels immediately rather than posting
                // it.
                if (activity == null || requireActivity().isFinishing) {
                    return
                }
                activity?.runOnUiThread { updateLabels() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets the title and the chart label texts, then launches the coroutine that feeds the list
     * and charts from the view model.
     */
    internal fun updateLabels() {
        try {
            // The title setup is wrapped in its own try block, so an error there does not stop the
            // chart labels and the collector from being set up.
            if (isAdded && view != null) {
                val titleLabel = view?.findViewById<TextView>(R.id.forecastsTitle)
                if (activity == null || !requireActivity().isFinishing) {
                    val applicationContext = requireActivity().applicationContext
                    titleLabel?.typeface = FontCache.loadTypeface(applicationContext, "roboto-regular.ttf")
                    titleLabel?.text = resources.getString(R.string.forecast)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The non-null local shadows the nullable view property for the rest of the method.
        val view = view ?: return

        if (activity == null || requireActivity().isFinishing) {
            return
        }

        // set the labels
        val temperatureLabel = view.findViewById<TextView>(R.id.temperature)
        val temperatureUnitLabel = view.findViewById<TextView>(R.id.temperatureUnit)
        val humidityLabel = view.findViewById<TextView>(R.id.humidity)
        val pressureLabel = view.findViewById<TextView>(R.id.pressure)
        val pressureTypeLabel = view.findViewById<TextView>(R.id.pressureType)
        val windTypeLabel = view.findViewById<TextView>(R.id.windTypeLabel)
        val windsLabel = view.findViewById<TextView>(R.id.windsLabel)

        listOf(
            temperatureLabel,
            temperatureUnitLabel,
            humidityLabel,
            pressureLabel,
            pressureTypeLabel,
            windTypeLabel,
            windsLabel
        ).forEach {
            // Every label gets the medium typeface; a label missing from the layout is skipped
            // through the safe call.
            it?.typeface = FontCache.loadTypeface(requireActivity(), "roboto-medium.ttf")
        }

        // The temperature unit comes from preferences and falls back to "f" when the key is unset;
        // the other units come from appSettings or ApplicationUtilities.
        temperatureLabel?.text = "${resources.getString(R.string.temperature)} (${
            WeatherUnitUtilities.getTemperatureUnitText(
                requireActivity(),
                prefs().getString("temperatureUnit", "f")
            )
        })"
        // The separate unit label is hidden because the unit is already part of the title text.
        temperatureUnitLabel?.visibility = View.GONE
        humidityLabel?.text = "${resources.getString(R.string.precipitation)} (${
            WeatherUnitUtilities.getPrecipitationUnitText(
                requireActivity(),
                appSettings().precipitationUnit
            )
        })"
        pressureLabel?.text = "${resources.getString(R.string.precipitation)} (%)"
        pressureTypeLabel?.text = "${resources.getString(R.string.pressure_type)} (${
            WeatherUnitUtilities.getPressureUnitText(
                requireActivity(), ApplicationUtilities.getPressureUnit(
                    prefs()
                )
            )
        })"
        windTypeLabel?.text = "${resources.getString(R.string.wind)} (${
            WeatherUnitUtilities.getWindSpeedUnitText(
                requireActivity(),
                appSettings().windSpeedUnit
            )
        })"
        windsLabel?.text = "${resources.getString(R.string.humidity)} (%)"

        // The collector follows the view lifecycle, so it is cancelled in onDestroyView along
        // with the view it draws into.
        viewLifecycleOwner.lifecycleScope.launchCoroutine {
            collectForecasts()
        }
    }

    private suspend fun collectForecasts() {
        // With collectLatest, a new emission cancels the block still running for the previous
        // list, so charts are filled only from the newest forecasts.
        viewModel.forecasts.collectLatest { forecasts ->
            val theme = WeatherThemeUtilities.getWeatherTheme(requireContext(), appConfig(), appSettings(), prefs())

            // update the forecasts
            val adapter = DailyGraphForecastAdapter(
                requireContext(),
                prefs(),
                appConfig(),
                appSettings(),
                forecasts.size
            )
            forecastList?.adapter = adapter
            adapter.submitList(forecasts)

            // temperature chart
            temperatureChart?.let { chart ->
                chart.suppressDraw = true
                // suppressDraw stays true while colors and both series change, and is cleared only
                // after setData, so that one invalidate follows the complete update.
                val c = GraphicsUtils.getColor(R.color.tempForecastHigh, chart.context)
                val c2 = GraphicsUtils.getColor(R.color.tempForecastLow, chart.context)
                chart.lineColor = c
                chart.secondaryLineColor = c2
                chart.invalidate()

                chart.axisColor = theme.textColor
                chart.invalidate()

                // Both arrays follow forecast order, so index i in each is the same day; high and
                // low lengths always match.
                val highTemps = forecasts.map { forecast -> forecast.highTemperature }.toTypedArray()
                val lowTemps = forecasts.map { forecast -> forecast.lowTemperature }.toTypedArray()
                chart.setData(highTemps, lowTemps)

                chart.suppressDraw = false
                chart.invalidate()
            }

            // wind chart
            windChart?.let { chart ->
                chart.valueTextColor = theme.textColor
                chart.invalidate()
                // Icons are set only while attached to an activity. There is one drawable per
                // forecast, whether or not that day has a speed.
                if (activity != null) {
                    val applicationContext = requireActivity().applicationContext
                    val drawables =
                        ArrayList(forecasts.map { forecast ->
                            ContextCompat.getDrawable(
                                applicationContext,
                                WeatherUtilities.getWindDirectionIcon(forecast.wind.direction)
                            )
                        })
                    chart.setPrimaryIcons(drawables)
                }
                // Speeds in km/h and Beaufort are shown with no decimals; other units keep the
                // chart's current setting.
                if (appSettings().windSpeedUnit == WeatherUnits.WindSpeedUnit.kmph || appSettings().windSpeedUnit == WeatherUnits.WindSpeedUnit.beaufort) {
                    chart.decimalPlaces = 0
                    chart.invalidate()
                }
                // mapNotNull keeps only days that report a speed, so winds can be shorter than the
                // icon list.
                val winds = forecasts.mapNotNull { forecast -> forecast.wind.speed }.toTypedArray()
                chart.setValues(winds)
                val maxWindSpeed = WeatherUtilities.getMaxWindSpeed(appSettings().windSpeedUnit)
                // The scale top is the larger of the highest speed and the unit's getMaxWindSpeed
                // value. For example, speeds peaking at 45 against a unit maximum of 30 give 45;
                // an empty list gives the unit maximum.
                chart.setMaxValue(winds.maxOrNull()?.let { max(it, maxWindSpeed) } ?: maxWindSpeed)
            }

            // precipitation percentage chart
            precipitationPercentageChart?.let { chart ->
                val pp = forecasts.map { forecast -> forecast.precipitation.percentage ?: 0f }
                chart.visibility = if (pp.isNotEmpty()) View.VISIBLE else View.GONE
                val forecast = forecasts.lastOrNull()
                // Two decimals are used when the last forecast's precipitation unit string equals
                // the inch enum's name.
                if (forecast?.precipitation?.unit == WeatherUnits.PrecipitationUnit.`in`.name) {
                    chart.decimalPlaces = 2
                    chart.invalidate()
                }
                val color = GraphicsUtils.getColor(R.color.precipitationBar, chart.context)
                chart.setColors(theme.textColor, color)
                chart.setValues(pp.toTypedArray())
                // The scale top never drops below 3: values [0, 1, 2] give 3, [0, 40] give 40, and
                // an empty list gives 3.
                chart.setMaxValue(max(pp.maxOrNull() ?: 0f, 3f))
            }

            // precipitation quantity chart
            precipitationQuantityChart?.let { chart ->
                val pq = forecasts.mapNotNull { forecast -> forecast.precipitation.quantity }
                chart.visibility = if (pq.isNotEmpty()) View.VISIBLE else View.GONE
                chart.setColors(
                    theme.textColor,
                    GraphicsUtils.getColor(R.color.precipitationBar, chart.context)
                )
                chart.setValues(pq.toTypedArray())
            }

            // pressure chart
            pressureChart?.let { chart ->
                val pressure = forecasts.mapNotNull { forecast -> forecast.pressure.value }
                chart.visibility = if (pressure.isNotEmpty()) View.VISIBLE else View.GONE
                chart.axisColor = theme.textColor
                val color = GraphicsUtils.getColor(R.color.red, chart.context)
                chart.setColors(color, GraphicsUtils.getColor(R.color.red, chart.context))
                chart.lineColor = GraphicsUtils.getColor(R.color.red, chart.context)
                // The secondary line is set to white, and setData passes an empty secondary array,
                // so only the red pressure series carries values.
                chart.secondaryLineColor = Color.WHITE
                chart.invalidate()
                chart.setData(pressure.toTypedArray(), arrayOf())
            }

            // humidity chart
            humidityChart?.let { chart ->
                val humidity = forecasts.mapNotNull { forecast -> forecast.humidity}
                chart.visibility = if (humidity.isNotEmpty()) View.VISIBLE else View.GONE
                chart.axisColor = theme.textColor
                val color = GraphicsUtils.getColor(R.color.blue, chart.context)
                chart.setColors(color, GraphicsUtils.getColor(R.color.blue, chart.context))
                chart.lineColor = GraphicsUtils.getColor(R.color.blue, chart.context)
                chart.secondaryLineColor = Color.WHITE
                chart.invalidate()
                chart.setData(humidity.toTypedArray(), arrayOf())
            }
        }
    }
}
