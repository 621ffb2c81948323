package com.zalrotra.pollen

import android.content.Context
import com.zalrotra.common.location.Locations
import com.zalrotra.common.network.WebService
import com.zalrotra.common.roundCoordinates
import com.zalrotra.domain.base.UseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

/** How long a downloaded forecast is reused, in minutes. */
private const val CACHE_MINUTES = 120

private val TREE = listOf("alder_pollen", "birch_pollen", "olive_pollen")
private val GRASS = listOf("grass_pollen")
private val WEED = listOf("mugwort_pollen", "ragweed_pollen")

/**
 * The daily pollen forecast of the saved location at the given index, from today on, downloaded
 * from the Open-Meteo air quality forecast: each day holds the highest hourly value of each pollen
 * group. The forecast covers Europe only, so elsewhere the list is empty; no data (an error) when
 * the download fails.
 */
class LoadDailyPollenForecastUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webService: WebService
) : UseCase<Int, List<DailyPollenForecast>>(Dispatchers.IO) {

    override suspend fun execute(parameters: Int): List<DailyPollenForecast>? {
        // A missing location gives an empty list, not null. Null is kept for download failures.
        val location = Locations.getInstance(context).get(parameters) ?: return emptyList()
        val coordinates = roundCoordinates(location.latitude, location.longitude, 2)
        val lat = coordinates.first
        val lon = coordinates.second
        val url = "https://air-quality-api.open-meteo.com/v1/air-quality?latitude=$lat" +
            "&longitude=$lon&hourly=" + (TREE + GRASS + WEED).joinToString(",") +
            "&timezone=auto&forecast_days=4"

        // CACHE_MINUTES (120) is passed as the cache time of this request.
        val response = webService.getResponse(url, CACHE_MINUTES, "network_pollen", "pollen", false)
        if (response == null || !response.isSuccessful) return null
        // use closes the body after reading it.
        val json = JSONObject(response.body()?.use { it.string() } ?: return null)

        // times are local to the location; its offset from UTC gives the location's date
        val offsetMillis = json.optLong("utc_offset_seconds") * 1000L
        // Now plus the location's UTC offset, formatted in UTC, gives the location's date. An
        // offset of 7200 s adds 7,200,000 ms.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(System.currentTimeMillis() + offsetMillis))

        val hourly = json.getJSONObject("hourly")
        // Grouping on the first 10 characters works because times start with "yyyy-MM-dd".
        val times = hourly.getJSONArray("time")
        // hour indices by day ("yyyy-MM-dd"), in time order
        val days = (0 until times.length())
            .groupBy { times.getString(it).take(10) }
            .filterKeys { it >= today }

        // "yyyy-MM-dd" becomes "yyMMdd" by taking the year's last two digits, then month and day.
        return days.map { (day, hours) ->
            DailyPollenForecast(
                date = day.substring(2, 4) + day.substring(5, 7) + day.substring(8, 10),
                tree = highest(hourly, TREE, hours),
                grass = highest(hourly, GRASS, hours),
                weed = highest(hourly, WEED, hours)
            )
        }.filter { it.tree != null || it.grass != null || it.weed != null }
    }

    /** The highest value of the [series] at the hour [indices]; null when none has a value. */
    private fun highest(hourly: JSONObject, series: List<String>, indices: List<Int>): Float? =
        series.mapNotNull { hourly.optJSONArray(it) }
            .flatMap { values -> indices.mapNotNull { values.valueAt(it) } }
            .maxOrNull()
            ?.toFloat()

    // A series can be shorter than the time list. Out-of-range, JSON null and NaN entries all
    // count as no value.
    private fun JSONArray.valueAt(index: Int): Double? =
        if (index >= length() || isNull(index)) null
        else optDouble(index).takeUnless { it.isNaN() }
}
