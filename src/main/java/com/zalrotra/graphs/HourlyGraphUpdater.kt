/*
 * Pushes one list of hourly forecasts into the fragment's adapter and charts. update first submits
 * the list to the adapter. Then, for each chart field that is non-null on the fragment, it
 * extracts that graph's values and shows the chart only when values exist. It also applies theme
 * and series colours and decimal settings before handing the values over. Chart fields are read at
 * call time, so a chart cleared in onDestroyView is skipped. Number formatting for wind and
 * pressure follows the fragment's weatherPrefs units.
 */
package com.zalrotra.graphs

import com.zalrotra.transparentclockweather.R
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.hourly.HourlyForecast
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.widgets.BarChartWidget
import com.zalrotra.widgets.LineChartWidget

/**
 * One instance is built for each emitted list, and it keeps no state beyond its constructor
 * arguments.
 */
class HourlyGraphUpdater(
    private val theme: WeatherBackgroundTheme,
    private val hourlyFragment: FragmentWeatherGraphsHourly,
    private val adapter: HourlyGraphForecastAdapter
) {
    fun update(forecasts: List<HourlyForecast>) {
        // The list goes to the adapter before any chart is touched, so the rows update even when
        // every chart field is null.
        adapter.submitList(forecasts)

        hourlyFragment.windChart?.let {
            // mapNotNull drops hours with no wind speed, so this array can hold fewer entries than
            // forecasts does.
            val windSpeeds = forecasts.mapNotNull { forecast -> forecast.wind.speed }.toTypedArray()
            it.visibility = if (windSpeeds.isEmpty()) View.GONE else View.VISIBLE
            it.valueTextColor = theme.chartTextColor
            it.invalidate()
            // Direction icons need the activity's context and are skipped when the fragment is
            // detached. One icon is built per forecast, and an entry is null if getDrawable finds
            // nothing.
            hourlyFragment.activity?.let { activity ->
                val windSpeedDirectionIcons =
                    forecasts.map { forecast ->
                        ContextCompat.getDrawable(
                            activity.applicationContext,
                            WeatherUtilities.getWindDirectionIcon(forecast.wind.direction)
                        )
                    }
                it.setPrimaryIcons(windSpeedDirectionIcons)
            }
            // kmph and Beaufort values are shown as whole numbers. Other units keep the chart's
            // existing decimalPlaces.
            if (hourlyFragment.weatherPrefs.windSpeedUnit == WeatherUnits.WindSpeedUnit.kmph ||
                hourlyFragment.weatherPrefs.windSpeedUnit == WeatherUnits.WindSpeedUnit.beaufort
            ) {
                it.decimalPlaces = 0
                it.invalidate()
            }
            it.setValues(windSpeeds)
            // The unit's maximum acts as a floor for the scale. For example, if the largest speed
            // is 30 and getMaxWindSpeed returns 20, the top is 30; if it returns 40, the top is
            // 40.
            it.maxValue = maxOf(
                windSpeeds.maxOrNull() ?: 0f,
                WeatherUtilities.getMaxWindSpeed(hourlyFragment.weatherPrefs.windSpeedUnit)
            )
        }

        hourlyFragment.temperatureChart?.let {
            // map keeps one temperature per forecast, so this chart is hidden only when the
            // forecast list itself is empty.
            val temperatures = forecasts.map { forecast -> forecast.temperature.value }.toTypedArray()
            it.visibility = if (temperatures.isEmpty()) View.GONE else View.VISIBLE
            it.axisColor = theme.chartTextColor
            it.setColors(
                GraphicsUtils.getColor(R.color.dark_graph_temperature, it.context),
                GraphicsUtils.getColor(R.color.dark_graph_temperature, it.context)
            )
            it.lineColor = GraphicsUtils.getColor(R.color.dark_graph_temperature, it.context)
            it.secondaryLineColor = Color.WHITE
            it.invalidate()
            // The empty second array leaves the chart without a secondary series.
            it.setData(temperatures, emptyArray())
        }

        hourlyFragment.humidityChart?.let {
            val humidity = forecasts.map { forecast -> forecast.humidityPercentage }.toTypedArray()
            it.visibility = if (humidity.isEmpty()) View.GONE else View.VISIBLE
            it.axisColor = theme.chartTextColor
            it.setColors(
                GraphicsUtils.getColor(R.color.light_graph_humidity, it.context),
                GraphicsUtils.getColor(R.color.light_graph_humidity, it.context)
            )
            it.lineColor = GraphicsUtils.getColor(R.color.light_graph_humidity, it.context)
            it.secondaryLineColor = Color.WHITE
            it.invalidate()
            it.setData(humidity, emptyArray())
        }

        // Hours without a UV index are dropped. Each remaining value is truncated with toInt to
        // pick a colour band, so 5.7 falls in 4..5 and maps to uv_index_high, while 11 falls to
        // the else branch.
        hourlyFragment.uvIndexChart?.let { chart ->

            val uvIndexArray = forecasts.mapNotNull { hourlyForecast -> hourlyForecast.uvIndex?.toFloat() }

            chart.visibility = if (uvIndexArray.isEmpty()) View.GONE else View.VISIBLE
            chart.setColors(theme.chartTextColor)

            val barColors = uvIndexArray.map {
                when {
                    it.toInt() == 0 -> {
                        GraphicsUtils.getColor(R.color.uv_index_none, chart.context)
                    }

                    it.toInt() in 1..2 -> {
                        GraphicsUtils.getColor(R.color.uv_index_low, chart.context)
                    }

                    it.toInt() in 4..5 -> {
                        GraphicsUtils.getColor(R.color.uv_index_high, chart.context)
                    }

                    it.toInt() in 6..7 -> {
                        GraphicsUtils.getColor(R.color.uv_index_very_high, chart.context)
                    }

                    it.toInt() in 8..10 -> {
                        GraphicsUtils.getColor(R.color.uv_index_extreme, chart.context)
                    }

                    else -> {
                        GraphicsUtils.getColor(R.color.uv_index_extreme_01, chart.context)
                    }
                }
            }.mapIndexed { i, color -> Pair(uvIndexArray[i], color) }

            chart.setValues(uvIndexArray.toTypedArray())
        }

        hourlyFragment.precipitationChart?.let {
            val precipitationPercentages =
                forecasts.mapNotNull { hourlyForecast -> hourlyForecast.precipitation.percentage }.toTypedArray()
            it.visibility = if (precipitationPercentages.isEmpty()) View.GONE else View.VISIBLE

            // The precipitation unit is read from the first forecast only, and it is null when the
            // list is empty.
            val precipUnit = forecasts.firstOrNull()?.precipitation?.unit
            if (precipUnit == WeatherUnits.PrecipitationUnit.`in`.name) {
                it.decimalPlaces = 2
                it.invalidate()
            } else {
                it.decimalPlaces = 2
                it.invalidate()
            }
            it.setColors(theme.chartTextColor, GraphicsUtils.getColor(R.color.light_graph_precipitation, it.context))
            it.setValues(precipitationPercentages)
            // The 0.5 floor keeps the scale above zero when every hour is dry. For example, values
            // [0.2, 0.3] give a top of 0.5, and [40] gives 40.
            it.maxValue =
                maxOf(precipitationPercentages.maxOrNull() ?: 0f, 0.5f)
        }

        hourlyFragment.precipitationQuantityChart?.let {
            // Hours without a precipitation quantity are dropped, so a list with no quantities at
            // all hides this chart.
            val precipitationQuantities =
                forecasts.mapNotNull { hourlyForecast -> hourlyForecast.precipitation.quantity }.toTypedArray()
            it.visibility = if (precipitationQuantities.isEmpty()) View.GONE else View.VISIBLE
            it.setColors(
                GraphicsUtils.getColor(R.color.light_graph_precipitation, it.context),
                GraphicsUtils.getColor(R.color.light_graph_precipitation, it.context)
            )

            it.setColors(theme.chartTextColor, GraphicsUtils.getColor(R.color.light_graph_precipitation, it.context))
            it.setValues(precipitationQuantities)
        }

        hourlyFragment.dewPointChart?.let {
            // Hours without a dew point are dropped. The series uses the humidity colours.
            val dewPoint = forecasts.mapNotNull { hourlyForecast -> hourlyForecast.temperature.dewPoint }.toTypedArray()
            it.visibility = if (dewPoint.isEmpty()) View.GONE else View.VISIBLE
            it.axisColor = theme.chartTextColor
            it.setColors(
                GraphicsUtils.getColor(R.color.light_graph_humidity, it.context),
                GraphicsUtils.getColor(R.color.light_graph_humidity, it.context)
            )
            it.lineColor = GraphicsUtils.getColor(R.color.light_graph_humidity, it.context)
            it.secondaryLineColor = Color.WHITE
            it.invalidate()
            it.setData(dewPoint, emptyArray())
        }

        hourlyFragment.pressureChart?.let {
            val pressureLevels = forecasts.mapNotNull { hourlyForecast -> hourlyForecast.pressure.value }.toTypedArray()
            it.visibility = if (pressureLevels.isEmpty()) View.GONE else View.VISIBLE
            // Pressure in hPa, Pa or mbar is shown with no decimals, and any other pressure unit
            // is shown with 2.
            if (hourlyFragment.weatherPrefs.pressureUnit == WeatherUnits.PressureUnit.hpa ||
                hourlyFragment.weatherPrefs.pressureUnit == WeatherUnits.PressureUnit.pa ||
                hourlyFragment.weatherPrefs.pressureUnit == WeatherUnits.PressureUnit.mbar
            ) {
                it.valueDecimals = 0
                it.invalidate()
            } else {
                it.valueDecimals = 2
                it.invalidate()
            }
            it.axisColor = theme.chartTextColor
            it.setColors(
                GraphicsUtils.getColor(R.color.light_graph_pressure, it.context),
                GraphicsUtils.getColor(R.color.light_graph_pressure, it.context)
            )
            it.lineColor = GraphicsUtils.getColor(R.color.light_graph_pressure, it.context)
            it.secondaryLineColor = Color.WHITE
            it.invalidate()
            // Setting the data last means the colours and decimal settings above are already in
            // place for it.
            it.setData(pressureLevels, emptyArray())
        }
    }
}
