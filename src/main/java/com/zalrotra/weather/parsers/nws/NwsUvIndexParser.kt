package com.zalrotra.weather.parsers.nws

import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.weather.data.WeatherDataV2
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray

/**
 * Adds the UV index to NWS data. api.weather.gov has no UV, so it comes from the hourly UV
 * forecast that the NWS and the EPA publish per ZIP code (Envirofacts, data.epa.gov): a JSON array
 * of {"DATE_TIME": "MAY/06/2024 01 PM", "UV_VALUE": 7, ...}, in the location's local time.
 */
object NwsUvIndexParser {

    private const val BASE_URL = "https://data.epa.gov/dmapservice/getEnvirofactsUVHOURLY/"

    /**
     * Downloads the hourly UV forecast of [location] and writes it into [weatherData]: each hourly
     * condition with the same local date and hour gets its value, each forecast day the highest
     * value of its date, and the current condition the value of the first hour. Nothing happens
     * when [weatherData] is null or the location has neither a ZIP code nor a city and a
     * two-letter state. A failed download or an unreadable answer throws NwsParserException.
     */
    @JvmStatic
    fun parse(
        location: MyManualLocation,
        weatherData: WeatherDataV2?,
        webService: WebService,
        forceRefresh: Boolean,
        cachePeriod: Int
    ) {
        if (weatherData == null) return
        val url = getUrl(location) ?: return

        val text = try {
            // A null response ends quietly, without an exception.
            val response = webService.getResponse(url, cachePeriod, "network_weather", "EPA UV", forceRefresh)
                ?: return
            if (!response.isSuccessful) {
                // Thrown inside the try, so the caller gets NwsParserException naming the URL.
                throw Exception("error code: ${response.code()} ${response.message()}")
            }
            // use closes the body after reading; a missing body ends quietly.
            response.body()?.use { it.string() } ?: return
        } catch (e: Exception) {
            throw NwsParserException(url, e)
        }

        // "yyMMdd-H" -> UV index
        val values = HashMap<String, Int>()
        try {
            val array = JSONArray(text)
            // Parsed and formatted in the same default zone, so the key keeps the feed's local
            // wall time.
            val format = SimpleDateFormat("MMM/dd/yyyy hh a", Locale.US)
            // Same shape as hourly localDate and localTime: "MAY/06/2024 01 PM" gives "240506-13".
            val keyFormat = SimpleDateFormat("yyMMdd-H", Locale.US)
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                // One unreadable entry aborts the whole parse through the catch below.
                val date = format.parse(item.getString("DATE_TIME").trim()) ?: continue
                // A repeated hour keeps the later value.
                values[keyFormat.format(date)] = item.getInt("UV_VALUE")
            }
        } catch (e: Exception) {
            throw NwsParserException(url, e)
        }
        // An empty array leaves weatherData unchanged.
        if (values.isEmpty()) return

        // highest value per date
        val dailyMax = HashMap<String, Int>()
        values.forEach { (key, uv) ->
            val day = key.substringBefore("-")
            // Starting from -1 lets a day whose highest value is 0 still be recorded.
            if (uv > (dailyMax[day] ?: -1)) dailyMax[day] = uv
        }

        var first = true
        weatherData.detailedConditions.forEach { detailed ->
            detailed.hourlyConditions.forEach { hour ->
                val uv = values["${hour.localDate}-${hour.localTime}"]
                if (uv != null) {
                    hour.uvIndex = uv.toString()
                    if (first) weatherData.currentCondition.uvIndex = uv.toString()
                }
                first = false
            }
        }
        // Days without UV data keep their value.
        weatherData.forecastConditions.forEach { day ->
            dailyMax[day.localDate]?.let { day.uvIndex = it.toString() }
        }
    }

    /** By ZIP code (its first five digits), else by city and two-letter state; null when neither is known. */
    private fun getUrl(location: MyManualLocation): String? {
        // Only leading digits count: "12345-6789" gives "12345"; fewer than five digits falls back
        // to city and state.
        val zip = (location.zipcode ?: "").trim().takeWhile { it.isDigit() }
        if (zip.length >= 5) {
            return BASE_URL + "ZIP/" + zip.substring(0, 5) + "/JSON"
        }
        val city = (location.city ?: "").trim()
        val state = (location.state ?: "").trim()
        if (city.isNotEmpty() && state.length == 2) {
            return BASE_URL + "CITY/" + encode(city) + "/STATE/" + encode(state.uppercase(Locale.US)) + "/JSON"
        }
        return null
    }

    /**
     * URLEncoder writes a space as "+", which a path reads literally; "New York" becomes
     * "New%20York".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}
