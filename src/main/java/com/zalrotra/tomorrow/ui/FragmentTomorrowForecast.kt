/*
 * Shows tomorrow's forecast in a fragment whose state is filled in two steps. In onCreateView it
 * resolves the weather provider and, from what that provider supplies, chooses the temperature,
 * precipitation and wind unit labels. In onViewCreated it builds the background theme, styles the
 * four cards and collects the view model's UI state while the view lifecycle is active. The
 * companion helpers switch between the progress bar and the content, and fill the bar chart while
 * keeping the line chart visible only when the bar chart is hidden. The unit fields, isWet and
 * weatherBackgroundTheme are read by the graph tab closure, so they must be set before any tab is
 * drawn.
 */
package com.zalrotra.tomorrow.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.viewModels
import com.zalrotra.ads.AdHelper
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.common.location.Locations
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchAndRepeatWithViewLifecycle
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.forecast.current.BaseCardUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.widgets.BarChartWidget
import com.zalrotra.widgets.LineChartWidget
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint(BaseForecastFragment::class)
class FragmentTomorrowForecast : Hilt_FragmentTomorrowForecast() {
    private val viewModel by viewModels<TomorrowViewModel>()

    @Inject
    lateinit var gaHelper: GaHelper

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var rcHelper: RcHelper

    var provider: Int = 0
    lateinit var weatherBackgroundTheme: WeatherBackgroundTheme
    var temperatureUnit = ""
    var precipitationUnit = ""
    var windUnit = ""
    var isSevere = false
    var isWet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called, so the refresh item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.forecast, menu)
        val menuItem = menu.findItem(R.id.menu_refresh)
        // The safe call means a menu without menu_refresh simply gets no listener.
        menuItem?.setOnMenuItemClickListener(ForecastMenuClickListener(this))
    }

    override fun getLayoutId(): Int = R.layout.tomorrow_forecast_fragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        gaHelper.logEvent("app_engagement", "onClick", "tomorrow_forecast")

        WeatherIconUtilities.setup(appConfig, appSettings)
        // The provider is chosen from the manual location, remote config, settings and prefs, and
        // it decides both flags below.
        provider = WeatherUtilities.getWeatherProvider(
            manualLocation,
            rcHelper,
            appSettings,
            prefs,
        )
        // When isSevere is true, precipitation is shown as a chance, so precipitationUnit becomes
        // "%" instead of a preference-based unit.
        isSevere = WeatherUtilities.providesPrecipitationChance(provider)
        isWet = WeatherUtilities.providesPrecipitationAmount(provider)

        // With no context the three unit fields stay empty strings, so chart titles then show an
        // empty unit such as "Wind ()".
        context?.let {
            temperatureUnit = WeatherUnitUtilities.getTemperatureUnit(it,
                prefs.getString("temperatureUnit", "f"))
            precipitationUnit = if (isSevere) "%" else WeatherUnitUtilities.getPrecipitationUnit(
                it, prefs.getString("precipitationUnit", "in")
            )
            windUnit = WeatherUnitUtilities.getWindUnit(it, appSettings.windUnit)
        }

        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before any temperature tab is drawn, because that tab reads accentColor
        // from this lateinit field and would throw if it were unset.
        weatherBackgroundTheme = WeatherThemeUtilities.weatherTheme(
            context,
            appConfig,
            appSettings,
            prefs,
        )

        BaseCardUtils.applyCardStyle(R.id.details_layout, weatherBackgroundTheme.cardStyle, view)
        BaseCardUtils.applyCardStyle(R.id.more_details_layout, weatherBackgroundTheme.cardStyle, view)
        BaseCardUtils.applyCardStyle(R.id.charts_layout, weatherBackgroundTheme.cardStyle, view)
        BaseCardUtils.applyCardStyle(R.id.more_data_layout, weatherBackgroundTheme.cardStyle, view)

        // collectLatest drops work for an older state as soon as a newer one arrives.
        launchAndRepeatWithViewLifecycle {
            viewModel.uiState.collectLatest(
                FragmentTomorrowForecastOnViewCreatedClosure1x1(this@FragmentTomorrowForecast)
            )
        }
    }

    companion object {
        /**
         * This is the starting counter for the every-second-item filter in the graph closure, so
         * items 0, 2, 4 and so on are kept.
         */
        const val DEFAULT_INDEX = 0

        fun setLoading(
            fragment: FragmentTomorrowForecast,
            isLoading: Boolean,
        ) {
            // If the view is gone, both lookups yield null and nothing changes.
            val progressBar = fragment.view?.findViewById<ProgressBar>(R.id.progress_bar)
            progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE

            val contentMain =
                fragment.view?.findViewById<View>(R.id.content_main)
            // The progress bar and content_main are always set to opposite visibilities.
            contentMain?.visibility = if (isLoading) View.GONE else View.VISIBLE
        }

        fun updateChart(
            fragment: FragmentTomorrowForecast,
            buttonId: String,
            values: ArrayList<Float>,
            labels: List<String>,
            unit: String,
            isVisible: Boolean,
            rangeMax: Float,
            rangeStartColor: Int,
            rangeEndColor: Int,
        ) {
            fragment.gaHelper.logEvent(
                "app_engagement",
                "onClick",
                buttonId
            )
            // This toggles the body_main and no_graph pair before the chart itself is updated.
            fragment.setGraphVisible(isVisible)
            val barChartWidget = fragment.view?.findViewById<BarChartWidget>(R.id.chart)

            // An empty values list hides the bar chart, and the line below then shows the line
            // chart in its place.
            barChartWidget?.let { chart ->
                chart.visibility = if (values.isNotEmpty()) View.VISIBLE else View.GONE

                val lineChart = fragment.view?.findViewById<LineChartWidget>(R.id.line_chart)
                lineChart?.visibility =
                    if (chart.visibility == View.VISIBLE) View.GONE else View.VISIBLE

                chart.setLabels(labels.toTypedArray())
                chart.setValues(
                    values.toTypedArray(),
                )
                chart.setTitle(unit)

                // Without an activity, the gradient call is skipped and the chart keeps whatever
                // range it had before.
                fragment.activity?.let {
                    val resources = it.resources
                    chart.setGradientRange(
                        rangeMax,
                        resources.getColor(rangeStartColor, null),
                        resources.getColor(rangeEndColor, null),
                    )
                }
            }
        }
    }

    /** The background theme in use; read once the view exists. */
    val weatherTheme: WeatherBackgroundTheme
        get() = weatherBackgroundTheme

    fun setProgressVisible(visible: Boolean) = setLoading(this, visible)

    /** Shows the picture of the shown day's moon phase in moon_image, when the layout has it. */
    fun updateMoonPhase() {
        // This only acts in the Shown state; a loading or other state leaves the image unchanged.
        val state = viewModel.uiState.value as? TomorrowUiState.Shown ?: return
        // An index with no stored location falls back to latitude 0.0 for the icon lookup.
        val latitude = Locations.getInstance(context).get(locationIndex)?.latitude ?: 0.0
        view?.findViewById<ImageView>(R.id.moon_image)?.setImageResource(
            MoonPhaseUtilities.getMoonPhaseIcon(R.drawable.moon_phase_1, state.tomorrowForecast.moonPhase, latitude)
        )
    }

    /** Captures the screen and opens the share screen with the picture. */
    suspend fun shareContent() = FragmentTomorrowForecastShareContentClosure(this).invoke()

    /** Rebuilds the view so that the forecast is shown again from the stored weather data. */
    fun reload() {
        // parentFragmentManager throws when the fragment is not attached, so this guard stops
        // reload from running then.
        if (!isAdded) return
        // Detaching and then attaching in order tears down and rebuilds the view, so onCreateView
        // and onViewCreated run again and recompute the provider, units and theme.
        parentFragmentManager.beginTransaction().detach(this).commit()
        parentFragmentManager.beginTransaction().attach(this).commit()
    }

    /**
     * body_main and no_graph always take opposite visibilities.
     */
    fun setGraphVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.body_main)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.no_graph)?.visibility =
            if (visible) View.GONE else View.VISIBLE
    }
}
