package com.zalrotra.marine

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
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

/** How many hours the forecast holds. */
private const val HOURS = 24

/** How long a downloaded forecast is reused, in minutes. */
private const val CACHE_MINUTES = 60

/**
 * The hourly sea state (waves, current, sea surface temperature) at the saved location of the
 * given index, downloaded from the Open-Meteo marine forecast: the next [HOURS] hours from the
 * current one in the location's time. Empty for inland locations, which the marine model does not
 * cover; no data (an error) when the download fails.
 */
class LoadHourlyMarineForecastUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webService: WebService
) : UseCase<Int, List<HourlyMarineForecast>>(Dispatchers.IO) {

    override suspend fun execute(parameters: Int): List<HourlyMarineForecast>? {
        // No saved location at this index gives an empty list, not an error.
        val location = Locations.getInstance(context).get(parameters) ?: return emptyList()
        // Two decimals keep the request URL the same for small moves of the location.
        val coordinates = roundCoordinates(location.latitude, location.longitude, 2)
        val lat = coordinates.first
        val lon = coordinates.second
        // Three days cover the next 24 hours even when the current hour is late in the day.
        val url = "https://marine-api.open-meteo.com/v1/marine?latitude=$lat&longitude=$lon" +
            "&hourly=wave_height,wave_direction,ocean_current_velocity,sea_surface_temperature" +
            "&timezone=auto&forecast_days=3"

        val response = webService.getResponse(url, CACHE_MINUTES, "network_marine", "marine", false)
        // Null tells the caller the download failed; an empty list means there is no sea data.
        if (response == null || !response.isSuccessful) return null
        val json = JSONObject(response.body()?.use { it.string() } ?: return null)

        // times are local to the location; its offset from UTC gives the location's current hour
        val offsetMillis = json.optLong("utc_offset_seconds") * 1000L
        val hourFormat = SimpleDateFormat("yyyy-MM-dd'T'HH", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // Formatting in UTC a time shifted by the offset gives the location's wall hour. For
        // example, 14:30 UTC with an offset of 7200 s gives "…T16".
        val currentHour = hourFormat.format(Date(System.currentTimeMillis() + offsetMillis))

        val hourly = json.getJSONObject("hourly")
        val times = hourly.getJSONArray("time")
        val waveHeights = hourly.optJSONArray("wave_height")
        val waveDirections = hourly.optJSONArray("wave_direction")
        val currents = hourly.optJSONArray("ocean_current_velocity")
        val temperatures = hourly.optJSONArray("sea_surface_temperature")

        val forecast = ArrayList<HourlyMarineForecast>()
        for (i in 0 until times.length()) {
            // "yyyy-MM-ddTHH:mm"; ISO times compare in time order as text
            val time = times.getString(i)
            // The first 13 characters, "yyyy-MM-ddTHH", match the shape of currentHour, so the
            // current hour itself is kept.
            if (time.take(13) < currentHour) continue
            // hours the model has no sea values for (land) are left out
            val waveHeight = waveHeights.doubleAt(i) ?: continue
            val waveDirection = waveDirections.doubleAt(i) ?: continue
            val temperature = temperatures.doubleAt(i) ?: continue
            forecast.add(
                HourlyMarineForecast(
                    date = time.substring(2, 4) + time.substring(5, 7) + time.substring(8, 10),
                    time = time.substring(11, 13).toInt(),
                    waveHeight = waveHeight,
                    waveDirection = waveDirection.roundToInt(),
                    // km/h to m/s
                    seaCurrent = (currents.doubleAt(i) ?: 0.0) / 3.6,
                    seaSurfaceTemperature = temperature.toFloat()
                )
            )
            // Fewer than HOURS entries are returned when the data runs out first.
            if (forecast.size == HOURS) break
        }
        return forecast
    }

    /** The number at [index], or null when the array is missing or holds null there. */
    private fun JSONArray?.doubleAt(index: Int): Double? =
        if (this == null || index >= length() || isNull(index)) null
        else optDouble(index).takeUnless { it.isNaN() }
}
