package com.zalrotra.weather.parsers.foreca

import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.common.roundCoordinates
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherDataV2
import org.json.JSONObject

/**
 * Finds a location's UTC offset through Foreca, for providers whose answers carry none (Met.no).
 * It asks for the same URL as ForecaWeatherParser, so a cached forecast answer serves here too,
 * and reads only "location" -> "tzdiff" (hours from UTC, such as "2" or "-3.5").
 */
class ForecaWeatherParserTz(
    val webService: WebService,
    val cachePeriod: Int,
    val baseUrl: String,
    val authKey: String
) {

    /**
     * A WeatherDataV2 whose only content is currentCondition.timezoneNormalized ("+02:00");
     * null when there was no answer. An error status or an answer without "location"/"tzdiff"
     * throws.
     */
    fun loadTimezoneData(location: MyManualLocation): WeatherDataV2? {
        // Two decimals keep the URL the same for nearby points, so a cached answer matches.
        val loc = roundCoordinates(location.latitude, location.longitude, 2)
        // A decimal comma becomes a point, so the query is the same in every locale.
        val url = (baseUrl + "lat=" + loc.first.toString().replace(",", ".") +
                "&lon=" + loc.second.toString().replace(",", ".") +
                "&units=metrickmh" + "&auth=" + authKey).replace(" ", "%20")

        val response = webService.fetch(url, cachePeriod, "network_weather", "Foreca", false) ?: return null
        if (!response.isSuccessful) {
            throw ForecaServerException(Exception("error code:${response.code()} msg:${response.message()}"))
        }
        // use closes the body. A missing body counts as no answer, not an error.
        val text = response.body()?.use { it.string() } ?: return null

        // A malformed answer, or one without "location" or "tzdiff", throws JSONException here.
        val tzdiff = JSONObject(text).getJSONObject("location").getString("tzdiff")
        val timezone = TimezoneUtilities.normalizeTimezone(tzdiff)
        // An empty result is thrown, never returned as a timezone.
        if (timezone.isEmpty()) {
            throw ForecaServerException(IllegalArgumentException("tzdiff: '$tzdiff'"))
        }
        return WeatherDataV2().apply { currentCondition.timezoneNormalized = timezone }
    }
}
