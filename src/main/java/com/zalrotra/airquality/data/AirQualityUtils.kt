package com.zalrotra.airquality.data

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The US EPA air quality index (0 to 500) of pollutant concentrations, and the names of its
 * categories.
 *
 * The breakpoint tables follow the EPA tables (PM2.5 as revised in 2024). Gas breakpoints are
 * given in the mass units OpenWeatherMap reports, converted from the EPA ppb/ppm values at 25 °C:
 * µg/m³ for PM2.5, PM10, O3 (8-hour), NO2 and SO2 (1-hour), and mg/m³ for CO (8-hour).
 */
object AirQualityUtils {

    /**
     * These values are the pollutantType of PollutantInfo. The value -1 is kept for names
     * pollutantType doesn't know.
     */
    const val POLLUTANT_PM25 = 0
    const val POLLUTANT_PM10 = 1
    const val POLLUTANT_O3 = 2
    const val POLLUTANT_NO2 = 3
    const val POLLUTANT_CO = 4
    const val POLLUTANT_SO2 = 5

    /**
     * One row of a breakpoint table: concentrations from [concentrationLow] to
     * [concentrationHigh] map linearly onto indices from [indexLow] to [indexHigh].
     */
    data class Breakpoint(
        val concentrationLow: Double,
        val concentrationHigh: Double,
        val indexLow: Int,
        val indexHigh: Int
    )

    /** Index ranges of the six categories: good up to 50, ..., hazardous from 301. */
    private val INDEX_RANGES = intArrayOf(0, 50, 51, 100, 101, 150, 151, 200, 201, 300, 301, 500)

    /** String names of the six categories with their English texts. */
    private val CATEGORY_NAMES = listOf(
        "aqi_good" to "Good",
        "aqi_moderate" to "Moderate",
        "aqi_unhealthy_sensitive" to "Unhealthy for sensitive groups",
        "aqi_unhealthy" to "Unhealthy",
        "aqi_very_unhealthy" to "Very unhealthy",
        "aqi_hazardous" to "Hazardous"
    )

    val pm25Breakpoints: List<Breakpoint> = table(
        0.0, 9.0, 9.1, 35.4, 35.5, 55.4, 55.5, 125.4, 125.5, 225.4, 225.5, 325.4
    )

    val pm10Breakpoints: List<Breakpoint> = table(
        0.0, 54.0, 55.0, 154.0, 155.0, 254.0, 255.0, 354.0, 355.0, 424.0, 425.0, 604.0
    )

    /** 8-hour ozone; above 200 ppb (392 µg/m³) the index is 500. */
    val o3Breakpoints: List<Breakpoint> = listOf(
        Breakpoint(0.0, 106.0, 0, 50),
        Breakpoint(106.1, 137.0, 51, 100),
        Breakpoint(137.1, 167.0, 101, 150),
        Breakpoint(167.1, 206.0, 151, 200),
        Breakpoint(206.1, 392.0, 201, 300)
    )

    val no2Breakpoints: List<Breakpoint> = table(
        0.0, 100.0, 100.1, 188.0, 188.1, 677.0, 677.1, 1220.0, 1220.1, 2348.0, 2348.1, 3852.0
    )

    val coBreakpoints: List<Breakpoint> = table(
        0.0, 5.0, 5.1, 10.8, 10.9, 14.2, 14.3, 17.6, 17.7, 34.8, 34.9, 57.7
    )

    val so2Breakpoints: List<Breakpoint> = table(
        0.0, 92.0, 92.1, 197.0, 197.1, 485.0, 485.1, 797.0, 797.1, 1583.0, 1583.1, 2630.0
    )

    /**
     * The index of concentration [value] on [breakpoints], rounded to a whole number. Negative or
     * missing values give 0; values above the table give 500. A value in the small gap between two
     * rows (for example 9.05 for PM2.5) counts in the lower row.
     */
    fun calculateAqi(value: Double, breakpoints: List<Breakpoint>): Int {
        // Zero, negative and NaN values give 0 before the table is searched.
        if (value.isNaN() || value <= 0.0) return 0
        // Rows are searched in order, so each table must rise. A value above the last high bound
        // gives 500.
        val row = breakpoints.firstOrNull { value <= it.concentrationHigh } ?: return 500
        // A value in the gap below a row's low bound is raised to that bound. For PM2.5, 9.05
        // becomes 9.1 and gives index 51.
        val c = value.coerceAtLeast(row.concentrationLow)
        // This is linear interpolation within the row. For PM2.5 20.0: 49 / 26.3 × 10.9 + 51 ≈
        // 71.3, which rounds to 71.
        val index = (row.indexHigh - row.indexLow) / (row.concentrationHigh - row.concentrationLow) *
            (c - row.concentrationLow) + row.indexLow
        // Keeps the result within 0..500, whatever the table holds.
        return index.roundToInt().coerceIn(0, 500)
    }

    /**
     * The POLLUTANT_* value of a pollutant name as the providers write it, case ignored: "pm2_5",
     * "pm25", "pm2p5", "pm10", "o3", "go3", "ozone", "no2", "co", "so2" (an "aqi_" prefix is
     * allowed). Unknown names give -1.
     */
    fun pollutantType(name: String): Int {
        // The prefix is removed before underscores are stripped; in the other order "aqi_" would
        // become "aqi" and stay. Examples: "AQI_PM2P5" → "pm2p5", "PM2.5" → "pm25", "Nitrogen
        // dioxide" → "nitrogendioxide".
        val key = name.trim().lowercase(Locale.ROOT)
            .removePrefix("aqi_")
            .replace(".", "").replace("_", "").replace(" ", "")
        return when (key) {
            "pm25", "pm2p5" -> POLLUTANT_PM25
            "pm10" -> POLLUTANT_PM10
            "o3", "go3", "ozone" -> POLLUTANT_O3
            "no2", "nitrogendioxide" -> POLLUTANT_NO2
            "co", "carbonmonoxide" -> POLLUTANT_CO
            "so2", "sulphurdioxide", "sulfurdioxide" -> POLLUTANT_SO2
            else -> -1
        }
    }

    /**
     * The category name of index [aqi]: "Good", "Moderate", "Unhealthy for sensitive groups",
     * "Unhealthy", "Very unhealthy" or "Hazardous", from the app's strings aqi_good ..
     * aqi_hazardous when it has them.
     */
    fun getAirQualityCondition(context: Context, aqi: Int): String {
        // Picks the first category whose upper bound is at least aqi. A negative aqi gives "Good";
        // above 500 it falls back to "Hazardous". For example, 120 gives "Unhealthy for sensitive
        // groups".
        val category = (0 until CATEGORY_NAMES.size).firstOrNull { aqi <= INDEX_RANGES[it * 2 + 1] }
            ?: CATEGORY_NAMES.lastIndex
        val (name, fallback) = CATEGORY_NAMES[category]
        return resourceText(context, name, fallback)
    }

    /** Six rows from pairs of concentration bounds, one pair per category of [INDEX_RANGES]. */
    private fun table(vararg bounds: Double): List<Breakpoint> =
        (0 until bounds.size / 2).map {
            // Row i takes bounds 2i and 2i+1 and the i-th index pair. A table may have at most 12
            // bounds, since INDEX_RANGES holds six pairs. An odd last bound is dropped.
            Breakpoint(bounds[it * 2], bounds[it * 2 + 1], INDEX_RANGES[it * 2], INDEX_RANGES[it * 2 + 1])
        }

    /**
     * The string is looked up by name, so a missing string gives id 0 rather than a build error.
     */
    @SuppressLint("DiscouragedApi")
    private fun resourceText(context: Context, name: String, fallback: String): String {
        val id = try {
            context.resources.getIdentifier(name, "string", context.packageName)
        } catch (e: Exception) {
            0
        }
        if (id == 0) return fallback
        return try {
            // A blank translation falls back to the English text.
            context.getString(id).trim().ifEmpty { fallback }
        } catch (e: Exception) {
            fallback
        }
    }
}
