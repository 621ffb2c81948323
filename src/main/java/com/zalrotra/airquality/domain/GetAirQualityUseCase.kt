/*
 * Builds a per-day air-quality forecast for one of the user's saved manual locations, running on
 * the IO dispatcher through the UseCase base. The value of rcHelper.airQualityServer picks the
 * path. OWM returns hourly readings: their raw concentrations are turned into per-pollutant AQI
 * values and then averaged per local calendar day. Any other value fetches a token and requests
 * Foreca's daily forecast, which ForecaDailyAirQualityParser parses day by day. Both paths produce
 * a list that is finally filtered to drop days before the location's current local date.
 */
package com.zalrotra.airquality.domain

import android.content.Context
import com.zalrotra.airquality.data.AirQualityUtils
import com.zalrotra.airquality.data.ForecaDailyAirQualityParser
import com.zalrotra.airquality.data.OwmAirQualityParser
import com.zalrotra.airquality.model.DailyAirQualityForecast
import com.zalrotra.airquality.model.PollutantInfo
import com.zalrotra.common.parseCalendar
import com.zalrotra.common.roundCoordinates
import com.zalrotra.common.location.Locations
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.domain.base.resultData
import com.zalrotra.logger.LogHelper
import com.zalrotra.weather.parsers.foreca.GetForecaRequestTokenUseCase
import com.mbridge.msdk.newreward.a.px.Mgdxkm
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

/**
 * The use-case parameter is an index into the manual locations. The injected parsers supply the
 * request helpers, client ids, server ids and app id used by the two back ends.
 */
class GetAirQualityUseCase @Inject constructor(
    private val context: Context,
    private val forecaParser: ForecaDailyAirQualityParser,
    private val forecaTokenUseCase: GetForecaRequestTokenUseCase,
    private val owmParser: OwmAirQualityParser,
    private val rcHelper: RcHelper)
    : UseCase<Int, List<DailyAirQualityForecast>>(dispatcher = Dispatchers.IO) {

    /**
     * Delegates straight to fetchAirQuality, so the same index rules apply here.
     */
    override suspend fun execute(parameters: Int): List<DailyAirQualityForecast> {
        return fetchAirQuality(parameters)
    }

    suspend fun fetchAirQuality(locationIndex: Int): List<DailyAirQualityForecast> {
        // The index is not range-checked, so a value outside myManualLocations throws from the
        // list lookup.
        val location = Locations.getInstance(context).myManualLocations[locationIndex]
        // Coordinates are rounded to two decimals before they go into either request URL, so
        // nearby points share the same query.
        val coordinates = roundCoordinates(location.latitude.toDouble(), location.longitude.toDouble(), 2)
        val lat = coordinates.first.toDouble()
        val lon = coordinates.second.toDouble()
        Timber.tag(Mgdxkm.ZXk)
        Timber.d("fetch air quality for location: $lat,$lon")
        val calendarLocalDate = location.weatherData.currentCondition.localDate
        // The location's local date is read as yyMMdd. The !! turns a null parse result into a
        // NullPointerException. currentDate is the cutoff used by the filter at the end.
        val calendar: Calendar = parseCalendar(calendarLocalDate, "yyMMdd")!!
        val currentDate = calendar.time

        // Uppercasing makes the match case-insensitive, so "owm" and "Owm" both take the OWM
        // branch. Every other value, including an unknown one, goes to Foreca.
        val response1 = when (rcHelper.airQualityServer.uppercase()) {
            "OWM" -> {
                // The offset string's hour part is added to each reading's UTC time further down.
                val timezoneValue = location.timezone
                val owmUrl = "https://api.openweathermap.org/data/2.5/air_pollution/forecast?lat=" + lat +
                    "&lon=" + lon + "&appid=" + owmParser.appId
                // The response can be null. The safe calls below then yield a null json, which
                // ends in an empty list.
                val owmResponse = owmParser.requestHelper.getResponse(
                    owmUrl,
                    owmParser.clientId,
                    "network_air_quality",
                    owmParser.serverId,
                    false
                )
                // Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8. use
                // closes the stream even if a read throws.
                val json = owmResponse?.body()?.byteStream()?.use { inputStream ->
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val buffer = ByteArray(4096)
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        byteArrayOutputStream.write(buffer, 0, read)
                    }
                    String(byteArrayOutputStream.toByteArray(), Charsets.UTF_8)
                }

                if (!json.isNullOrEmpty()) {
                    val groupList = ArrayList<DailyAirQualityForecast>()
                    // getJSONArray, getJSONObject and getDouble throw JSONException on a missing
                    // key. Nothing in this branch catches it, so it propagates to the caller.
                    val items = JSONObject(json).getJSONArray("list")
                    for (i in 0 until items.length()) {
                        val dt = items.getJSONObject(i).getLong("dt")
                        val components = items.getJSONObject(i).getJSONObject("components")
                        val pm25Value = components.getDouble("pm2_5")
                        // Ozone is divided by 8 and CO (below) by 1000 before the breakpoint
                        // lookup. The other four pollutants go in unscaled.
                        val o3Value = components.getDouble("o3") / 8
                        val pm10Value = components.getDouble("pm10")
                        val no2Value = components.getDouble("no2")
                        val coValue = components.getDouble("co")
                        val so2Value = components.getDouble("so2")

                        val model = DailyAirQualityForecast()
                        val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                        // dt is in epoch seconds, while Calendar expects milliseconds.
                        utcCalendar.timeInMillis = dt * 1000L
                        // shift the UTC time by the hour part of the location's offset
                        utcCalendar.add(Calendar.HOUR_OF_DAY, timezoneValue.split(":").first().toInt())
                        // Only the hours of the offset are applied, since split(":").first() drops
                        // the minutes. With "+05:30", a reading at 22:00 UTC becomes 03:00 on the
                        // next day and is grouped under that day.
                        val year = utcCalendar.get(Calendar.YEAR)
                        val month = (utcCalendar.get(Calendar.MONTH) + 1).toString().padStart(2, '0')
                        val day = utcCalendar.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
                        val hour = utcCalendar.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
                        val minute = utcCalendar.get(Calendar.MINUTE).toString().padStart(2, '0')
                        // Produces yyyy-MM-ddTHH:mm with zero-padded fields. Its first ten
                        // characters are the day key used for grouping.
                        model.date = "$year-$month-${day}T$hour:$minute"

                        val o3 = PollutantInfo()
                        o3.pollutantType = AirQualityUtils.pollutantType("o3")
                        // Each pollutant gets its own breakpoint table. Only the resulting AQI is
                        // kept, not the raw concentration.
                        o3.aqi = AirQualityUtils.calculateAqi(o3Value, AirQualityUtils.o3Breakpoints)
                        model.o3 = o3

                        val pm25 = PollutantInfo()
                        pm25.pollutantType = AirQualityUtils.pollutantType("pm2_5")
                        pm25.aqi = AirQualityUtils.calculateAqi(pm25Value, AirQualityUtils.pm25Breakpoints)
                        model.pm25 = pm25

                        val pm10 = PollutantInfo()
                        pm10.pollutantType = AirQualityUtils.pollutantType("pm10")
                        pm10.aqi = AirQualityUtils.calculateAqi(pm10Value, AirQualityUtils.pm10Breakpoints)
                        model.pm10 = pm10

                        val co = PollutantInfo()
                        co.pollutantType = AirQualityUtils.pollutantType("co")
                        co.aqi = AirQualityUtils.calculateAqi(coValue / 1000, AirQualityUtils.coBreakpoints)
                        model.co = co

                        val no2 = PollutantInfo()
                        no2.pollutantType = AirQualityUtils.pollutantType("no2")
                        no2.aqi = AirQualityUtils.calculateAqi(no2Value, AirQualityUtils.no2Breakpoints)
                        model.no2 = no2

                        val so2 = PollutantInfo()
                        so2.pollutantType = AirQualityUtils.pollutantType("so2")
                        so2.aqi = AirQualityUtils.calculateAqi(so2Value, AirQualityUtils.so2Breakpoints)
                        model.so2 = so2

                        // maxBy returns the first element with the largest AQI. On a tie the
                        // earlier entry in the order o3, pm25, pm10, co, no2, so2 wins.
                        model.dominantPollutant =
                            listOf(model.o3, model.pm25, model.pm10, model.co, model.no2, so2)
                                .maxBy { it.aqi }
                        groupList.add(model)
                    }

                    // group hourly forecasts by day
                    val dailyForecastList = mutableListOf<DailyAirQualityForecast>()
                    // groupBy keeps keys in first-seen order, so the days stay in the order of the
                    // hourly list. Each group holds every hourly model of one local date.
                    val groupedMap = groupList.groupBy { it.date.take(10) }
                    // Each day group yields one daily model whose pollutant AQIs are the group's
                    // averages.
                    groupedMap.map { (key, value) ->
                        val model = DailyAirQualityForecast()
                        // get average of each pollutant value

                        // calculate PM 2.5
                        var total = 0
                        value.forEach {
                            // The sum is an Int over already-computed AQIs, not over the raw
                            // concentrations.
                            total += it.pm25.aqi
                        }

                        val countPM25 = value.size
                        val pm25 = PollutantInfo()
                        pm25.pollutantType = AirQualityUtils.pollutantType("pm2_5")
                        // Integer division truncates: hourly AQIs 50, 51, 52 and 52 sum to 205,
                        // and 205 / 4 gives 51. A group from groupBy is never empty, so the
                        // divisor is at least 1.
                        pm25.aqi = total / countPM25
                        model.pm25 = pm25

                        // calculate PM 10
                        total = 0
                        value.forEach {
                            total += it.pm10.aqi
                        }

                        val countPM10 = value.size
                        val pm10 = PollutantInfo()
                        pm10.pollutantType = AirQualityUtils.pollutantType("pm10")
                        pm10.aqi = total / countPM10
                        model.pm10 = pm10

                        // calculate O3
                        total = 0
                        value.forEach {
                            total += it.o3.aqi
                        }

                        val countO3 = value.size
                        val o3 = PollutantInfo()
                        o3.pollutantType = AirQualityUtils.pollutantType("o3")
                        o3.aqi = total / countO3
                        model.o3 = o3

                        // calculate CO
                        total = 0
                        value.forEach {
                            total += it.co.aqi
                        }

                        val countCO = value.size
                        val co = PollutantInfo()
                        co.pollutantType = AirQualityUtils.pollutantType("co")
                        co.aqi = total / countCO
                        model.co = co

                        // calculate no2
                        total = 0
                        value.forEach {
                            total += it.no2.aqi
                        }

                        val countNO2 = value.size
                        val no2 = PollutantInfo()
                        no2.pollutantType = AirQualityUtils.pollutantType("no2")
                        no2.aqi = total / countNO2
                        model.no2 = no2

                        // calculate so2
                        total = 0
                        value.forEach {
                            total += it.so2.aqi
                        }

                        val countSO2 = value.size
                        val so2 = PollutantInfo()
                        so2.pollutantType = AirQualityUtils.pollutantType("so2")
                        so2.aqi = total / countSO2
                        model.so2 = so2

                        // The dominant pollutant is chosen again from the averaged values, so it
                        // can differ from any single hour's choice.
                        model.dominantPollutant =
                            listOf(model.o3, model.pm25, model.pm10, model.co, model.no2, so2)
                                .maxBy { it.aqi }

                        // add to daily forecasts array
                        model.date = key + "T00:00"
                        dailyForecastList.add(model)
                    }

                    dailyForecastList
                } else {
                    emptyList()
                }
            }

            else -> {
                // Request token from Foreca
                val result = forecaTokenUseCase(Unit)
                // The token is sent below in a Bearer Authorization header.
                val token: String = resultData(result) ?: ""

                val sb = StringBuilder()
                val roundedCoordinates = roundCoordinates(lat, lon, 2)
                // Longitude comes first in the path, then latitude. replace turns any decimal
                // comma from toString into a dot.
                val url = "https://pfa.foreca.com/api/v1/air-quality/forecast/daily/" +
                    roundedCoordinates.second.toString().replace(",", ".") +
                    "," +
                    roundedCoordinates.first.toString().replace(",", ".")

                Timber.d("[wea] ===> Quering daily air quality, $url")

                // Spaces are percent-encoded before the request is sent.
                val urlForHttpRequest = url.replace(" ", "%20")

                // Any exception during the request or the read is logged and becomes null, which
                // leads to an empty list.
                val result1 = try {
                    val serverId = WeatherServers.getServerId(7)
                    val response = forecaParser.requestHelper.getResponse(
                        urlForHttpRequest,
                        forecaParser.clientId,
                        "network_air_quality",
                        serverId,
                        false,
                        mapOf("Authorization" to "Bearer $token")
                    )

                    // A null or unsuccessful response also yields null.
                    if (response?.isSuccessful() == true) {
                        val `is` = response.body()?.byteStream()
                        // Uses the platform default charset. A null body stream makes the reader
                        // constructor throw, and the catch below handles that.
                        val br = InputStreamReader(`is`)

                        var read: Int
                        // The reader fills a 36K-character buffer, and each read appends only the
                        // chars it actually read.
                        val buf = CharArray(36 * 1024)

                        while (br.read(buf).also { read = it } != -1) {
                            sb.appendRange(buf, 0, read)
                        }

                        `is`?.close()
                        br.close()
                        sb
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    LogHelper.withMessage("[wea] Error processing request").log(e)
                    null
                }

                if (result1 != null) {
                    try {
                        // Malformed JSON or a missing "forecast" array is logged and gives an
                        // empty list rather than an error.
                        val jsonObject = JSONObject(result1.toString())
                        val dailyForecasts = jsonObject.getJSONArray("forecast")

                        val daysCount = dailyForecasts.length()
                        val forecastList = mutableListOf<DailyAirQualityForecast>()

                        for (i in 0 until daysCount) {
                            val day = dailyForecasts.getJSONObject(i)
                            // Each day object is turned into a model by the parser's parseDay, in
                            // the same order as the array.
                            val forecast = ForecaDailyAirQualityParser.parseDay(day)
                            forecastList.add(forecast)
                        }

                        forecastList
                    } catch (e: JSONException) {
                        LogHelper.logException(e)
                        emptyList<DailyAirQualityForecast>()
                    }
                } else {
                    emptyList()
                }
            }
        }

        val result: MutableList<DailyAirQualityForecast> = mutableListOf()
        response1.forEach {
            // Each date from either branch must start with yyyy-MM-dd. Removing the dashes gives
            // yyyyMMdd, and !! throws if parsing fails.
            val date = parseCalendar(it.date.take(10).replace("-", ""), "yyyyMMdd")!!
            // Keeps only days whose parsed date is not before currentDate, so days the location
            // has already passed are dropped.
            if (date.time >= currentDate) {
                result.add(it)
            }
        }

        return result
    }
}
