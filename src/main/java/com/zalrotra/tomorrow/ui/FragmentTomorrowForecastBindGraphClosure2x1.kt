/*
 * Handles a chart tab selection by matching the tab id and drawing one series of tomorrow's data.
 * Precipitation, cloud cover, wind and UV index go through FragmentTomorrowForecast.updateChart to
 * the bar chart, each with its own range and colour pair. Temperature instead draws the line chart
 * directly, keeping every second value and label. It reads isWet, the unit strings and the
 * background theme from the fragment, so that fragment's view must already have been created. A
 * tab id not listed here leaves the screen unchanged.
 */
package com.zalrotra.tomorrow.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.zalrotra.tomorrow.domain.TomorrowForecast
import com.zalrotra.transparentclockweather.R
import com.zalrotra.widgets.BarChartWidget
import com.zalrotra.widgets.ButtonTab
import com.zalrotra.widgets.ButtonTabGroup
import com.zalrotra.widgets.LineChartWidget
import kotlin.math.max

/**
 * labels holds one entry per forecast slot and is passed unchanged to the bar charts, but it is
 * thinned for the temperature line chart.
 */
internal class FragmentTomorrowForecastBindGraphClosure2x1(
    private val forecast: FragmentTomorrowForecast,
    private val group: ButtonTabGroup,
    private val tomorrowForecast: TomorrowForecast,
    private val labels: ArrayList<String>,
) : (Int, ButtonTab) -> Unit {

    override fun invoke(index: Int, tab: ButtonTab) {
        when (val id = tab.id) {
            "tomorrow_forecast_precipitation" -> {
                val title = group.context?.getString(R.string.tomorrow_ff_precipitation)
                val titleLabel = forecast.view?.findViewById<TextView>(R.id.tv_chart_title)
                // isWet picks the title form: an amount gets the fragment's unit, e.g.
                // "Precipitation (in)", while a chance gets a trailing "%".
                titleLabel?.text = if (forecast.isWet) {
                    "$title (${forecast.precipitationUnit})"
                } else {
                    "$title %"
                }

                val values = ArrayList<Float>()
                // Slots with a null amount or probability are skipped, so values can hold fewer
                // entries than labels.
                if (forecast.isWet) {
                    tomorrowForecast.precipitation.forEach { precipitation ->
                        precipitation.amount?.let {
                            values.add(it)
                        }
                    }
                } else {
                    tomorrowForecast.precipitation.forEach { precipitation ->
                        precipitation.probability?.let {
                            values.add(it)
                        }
                    }
                }

                // The wet unit is empty because the title already names it, while chances get "%".
                FragmentTomorrowForecast.updateChart(
                    fragment = forecast,
                    buttonId = id,
                    values = values,
                    labels = labels,
                    unit = if (forecast.isWet) {
                        ""
                    } else {
                        "%"
                    },
                    isVisible = !forecast.appConfig.isGraphHidden(),
                    rangeMax = if (forecast.isWet) {
                        // An empty list, as when every amount is null, also gives a max of 1.
                        // The floor of 1 keeps the gradient from dividing by a zero range on
                        // a fully dry day, e.g. all 0.0 gives a max of 1.
                        max(1f, values.maxOrNull() ?: 1f)
                    } else {
                        // Probabilities are percentages, so the range is fixed at 100 instead of
                        // taken from the data.
                        100f
                    },
                    rangeStartColor = R.color.range_4_start_color,
                    rangeEndColor = R.color.range_4_end_color,
                )
            }

            "tomorrow_forecast_cloud_cover" -> {
                val title = group.context?.getString(R.string.tomorrow_ff_cloud_cover)
                val titleLabel = forecast.view?.findViewById<TextView>(R.id.tv_chart_title)
                titleLabel?.text = "$title (%)"

                val values = ArrayList<Float>()
                // Every cloud-cover slot contributes a value, so this series has as many entries
                // as the list.
                tomorrowForecast.cloudCover.forEach { cloudCover ->
                    values.add(cloudCover.percentage.toFloat())
                }

                FragmentTomorrowForecast.updateChart(
                    fragment = forecast,
                    buttonId = id,
                    values = values,
                    labels = labels,
                    unit = "%",
                    isVisible = !forecast.appConfig.isGraphHidden(),
                    rangeMax = 100f,
                    rangeStartColor = R.color.range_2_start_color,
                    rangeEndColor = R.color.range_2_end_color,
                )
            }

            "tomorrow_forecast_wind" -> {
                val title = group.context?.getString(R.string.tomorrow_ff_wind)
                val titleLabel = forecast.view?.findViewById<TextView>(R.id.tv_chart_title)
                titleLabel?.text = "$title (${forecast.windUnit})"

                val values = ArrayList<Float>()
                // Null wind speeds are dropped, and the range is fixed at 50 whatever the unit.
                tomorrowForecast.wind.forEach { wind -> wind.speed?.let { values.add(it) } }

                FragmentTomorrowForecast.updateChart(
                    fragment = forecast,
                    buttonId = id,
                    values = values,
                    labels = labels,
                    unit = "",
                    isVisible = !forecast.appConfig.isGraphHidden(),
                    rangeMax = 50f,
                    rangeStartColor = R.color.range_wind_start_color,
                    rangeEndColor = R.color.range_wind_end_color,
                )
            }

            "tomorrow_forecast_temperature" -> {
                // The filter lambdas below capture this counter and increment it once per element,
                // so it must be reset before each filter.
                var index = FragmentTomorrowForecast.DEFAULT_INDEX
                // Unlike the other tabs, temperature always hides body_main and shows no_graph,
                // whatever isGraphHidden returns.
                forecast.setGraphVisible(false)

                val title = group.context?.getString(R.string.tomorrow_ff_temperature)
                val titleLabel = forecast.view?.findViewById<TextView>(R.id.tv_chart_title)
                titleLabel?.text = "$title (${forecast.temperatureUnit})"

                // The event is logged here because this tab does not go through updateChart, which
                // logs it for the others.
                forecast.gaHelper.logEvent(
                    "app_engagement",
                    "onClick",
                    id,
                )

                val lineChart = forecast.view?.findViewById<LineChartWidget>(R.id.line_chart)
                lineChart?.let { chart ->
                    val values = ArrayList<Float>()
                    tomorrowForecast.temperatures.forEach { values.add(it.value) }

                    // we will show only one value every 2 for temperatures
                    val dataXAxis = values.filter { index++ % 2 == 0 }
                    // Keeping even positions halves the series, e.g. 24 hourly temperatures become
                    // the 12 at positions 0, 2 and up to 22.
                    chart.visibility = if (dataXAxis.isNotEmpty()) View.VISIBLE else View.GONE
                    val barChartWidget = forecast.view?.findViewById<BarChartWidget>(R.id.chart)
                    barChartWidget?.visibility =
                        if (chart.visibility == View.VISIBLE) View.GONE else View.VISIBLE

                    // adjust labels
                    index = FragmentTomorrowForecast.DEFAULT_INDEX
                    // Labels are thinned with the same rule, so each kept label lines up with a
                    // kept point.
                    val filteredLabels =
                        labels.filter { index++ % 2 == 0 }.toList() // we will only show even items
                    // Clearing first replaces the previous tab's labels instead of appending to
                    // them.
                    chart.bottomLabels.clear()
                    chart.bottomLabels.addAll(filteredLabels)
                    chart.invalidate()
                    chart.lineColor = forecast.weatherBackgroundTheme.accentColor
                    chart.secondaryLineColor = Color.WHITE
                    chart.invalidate()
                    chart.setData(dataXAxis.toTypedArray(), arrayOf())
                }
            }

            "tomorrow_forecast_uv_index" -> {
                val titleLabel = forecast.view?.findViewById<TextView>(R.id.tv_chart_title)
                titleLabel?.setText(R.string.tomorrow_ff_uv_index)

                val values = ArrayList<Float>()
                // The UV value is converted to Int before Float, so any fraction is dropped, e.g.
                // 5.7 is plotted as 5.
                tomorrowForecast.uvIndex.forEach { values.add(it.toInt().toFloat()) }

                FragmentTomorrowForecast.updateChart(
                    fragment = forecast,
                    buttonId = id,
                    values = values,
                    labels = labels,
                    unit = "",
                    isVisible = !forecast.appConfig.isGraphHidden(),
                    rangeMax = 10f,
                    rangeStartColor = R.color.range_start_color,
                    rangeEndColor = R.color.range_end_color,
                )
            }
        }
    }
}
