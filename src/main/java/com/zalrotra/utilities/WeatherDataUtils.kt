package com.zalrotra.utilities

import com.zalrotra.weather.data.WeatherDataV2

/**
 * Series of values read from stored weather data, converted to the user's units, for the
 * forecast charts.
 */
object WeatherDataUtils {

    /** Hours per hourly chart, one per column of the hourly cards. */
    private const val HOURLY_CHART_HOURS = 12

    /**
     * Temperatures of up to 12 hours of the first detailed condition, starting at [startIndex],
     * in Celsius or else Fahrenheit. An hour whose temperature cannot be parsed counts as 0 °C,
     * as the hourly cells show it, so the points stay aligned with the columns. No data gives an
     * empty array.
     */
    fun getHourlyTemperatures(data: WeatherDataV2?, isCelsius: Boolean, startIndex: Int): Array<Float> {
        val hours = data?.getDetailedCondition(0)?.hourlyConditions ?: return emptyArray()
        // A negative start counts as 0.
        val from = startIndex.coerceAtLeast(0)
        // Clipped to the data. E.g. start 20 of 24 hours gives from 20, to 24: four points, not
        // twelve.
        val to = minOf(from + HOURLY_CHART_HOURS, hours.size)
        // A start at or past the last hour gives an empty array.
        if (from >= to) return emptyArray()
        return Array(to - from) { i ->
            val celsius = hours[from + i].tempCelsius?.trim()?.toFloatOrNull() ?: 0f
            WeatherUtilities.toFahrenheitIfNeeded(celsius, isCelsius)
        }
    }

    /**
     * Daily highs ([high] true) or lows of up to [count] forecast days starting at [startIndex],
     * in Celsius or else Fahrenheit. Days past the end of the forecast are left out.
     */
    fun getTemperatures(
        data: WeatherDataV2?,
        count: Int,
        startIndex: Int,
        isCelsius: Boolean,
        high: Boolean
    ): List<Float> {
        val days = data?.forecastConditions ?: return emptyList()
        // A negative start counts as 0.
        val from = startIndex.coerceAtLeast(0)
        // E.g. start 5, count 7, 10 days gives from 5, to 10: five values.
        val to = minOf(from + count, days.size)
        // Covers a zero or negative count and a start past the last day.
        if (from >= to) return emptyList()
        return days.subList(from, to).map { day ->
            val celsius = if (high) day.tempMaxCelsius else day.tempMinCelsius
            WeatherUtilities.toFahrenheitIfNeeded(celsius, isCelsius)
        }
    }
}
