/*
 * Builds the request from remote-config values and the rounded coordinates, fetches it with a
 * 15-minute cache, and reads the "hourly" array. Each step's time is parsed in the location's
 * zone. The first step kept is the one holding the current time, and at most twelve are kept. Each
 * step's symbol becomes a condition id, which decides whether its amount counts as rain or snow.
 */
package com.zalrotra.nowcast.domain

import android.content.Context
import com.zalrotra.common.location.Locations
import com.zalrotra.common.network.WebService
import com.zalrotra.common.roundCoordinates
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.weather.parsers.foreca.ForecaConditions
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastRecord
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * The short-range precipitation forecast of the manual location at the given index, from the
 * Foreca feed ("foreca_base_url", "app_foreca_auth_key"): its time steps from the current one on,
 * each with its condition, day or night, and rain or snow amount (mm). Null when the feed gives
 * nothing for the location.
 */
class GetForecaNowCastLongUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webService: WebService,
    private val rcHelper: RcHelper
) : UseCase<Int, List<MinuteForecastRecord>>(Dispatchers.IO) {

    override suspend fun execute(parameters: Int): List<MinuteForecastRecord>? {
        // The parameter is an index into the manual locations; an index out of range gives null.
        val location = Locations.getInstance(context).myManualLocations.getOrNull(parameters)
            ?: return null
        // Two decimals, so the URL changes only when a coordinate changes in its second decimal.
        val loc = roundCoordinates(location.latitude, location.longitude, 2)
        // Replacing spaces with %20 encodes any spaces the config values contain.
        val url = (rcHelper.remoteConfig.getString("foreca_base_url") +
                "lat=" + loc.first.toString().replace(",", ".") +
                "&lon=" + loc.second.toString().replace(",", ".") +
                "&units=metrickmh" +
                "&auth=" + rcHelper.remoteConfig.getString("app_foreca_auth_key"))
            .replace(" ", "%20")
        val response = webService.fetch(url, CACHE_MINUTES, "network_weather", "Foreca", false)
            ?: return null
        val body = response.body()?.string() ?: return null
        if (!response.isSuccessful) return null

        // Null when the body has no "hourly" array.
        val steps = JSONObject(body).optJSONArray("hourly") ?: return null
        // The feed's times carry no usable offset here, so they are read as wall time of the
        // location's zone, or the device's zone when none is set.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).apply {
            timeZone = if (location.timezone.isNullOrBlank()) TimeZone.getDefault()
            else TimeZone.getTimeZone(location.timezone)
        }
        // The step that holds the current time is the first one shown.
        val from = System.currentTimeMillis() - STEP_MILLIS
        val records = ArrayList<MinuteForecastRecord>()
        for (i in 0 until steps.length()) {
            val step = steps.getJSONObject(i)
            // take(16) keeps "yyyy-MM-ddTHH:mm" and drops any seconds or offset; steps with a
            // missing or unparsable time are skipped.
            val time = runCatching { format.parse(step.optString("dt").take(16))?.time }
                .getOrNull() ?: continue
            // With the time at 14:20, from is 13:20, so the 13:00 step is skipped and the 14:00
            // step is the first one kept.
            if (time < from) continue
            val symbol = step.optString("s")
            val conditionId = ForecaConditions.getConditionId(symbol)
            // A missing or non-numeric "pr" counts as 0 mm.
            val amount = step.optString("pr", "0").toFloatOrNull() ?: 0f
            // The whole amount goes to snow for a snowfall condition and to rain otherwise.
            val snow = conditionId in SNOW_CONDITIONS
            // The index is the position in the result, and only the first record animates. A
            // symbol starting with "n", in any case, marks night.
            records.add(
                MinuteForecastRecord(
                    index = records.size,
                    isAnimating = records.isEmpty(),
                    time = time,
                    conditionId = conditionId,
                    isDay = !symbol.trim().lowercase().startsWith("n"),
                    precipitationRain = if (snow) 0f else amount,
                    precipitationSnow = if (snow) amount else 0f
                )
            )
            // Stops once twelve steps are kept.
            if (records.size == MAX_STEPS) break
        }
        // An empty result becomes null, the same as when no data comes back.
        return records.ifEmpty { null }
    }

    private companion object {
        /**
         * Minutes the fetched response may be reused, passed to fetch.
         */
        const val CACHE_MINUTES = 15
        const val MAX_STEPS = 12
        /**
         * One hour, the step length used to find the step holding the current time.
         */
        const val STEP_MILLIS = 60 * 60 * 1000L

        /** Condition ids of snowfall (the snow group of the weather backgrounds). */
        val SNOW_CONDITIONS = setOf(23, 24, 25, 26, 27, 28, 29, 30, 32, 33, 39)
    }
}
