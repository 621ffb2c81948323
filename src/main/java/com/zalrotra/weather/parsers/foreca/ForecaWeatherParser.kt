/*
 * Turns a weather service's JSON for one location into a WeatherDataV2. loadWeatherData builds the
 * request URL and passes it to fetchJsonResponse, which returns the response text only when it
 * parses as JSON. parseWeatherJson then fills current conditions from "cc", one forecast per
 * "daily" entry and one hourly record per "hourly" entry. The order matters: daily parsing writes
 * sun and moon times into the current condition, and hourly parsing reads date fields from the
 * first daily forecast. Two instance fields, sunMoonApplied and lastVisibilityKm, carry state
 * across calls within a parse.
 */
package com.zalrotra.weather.parsers.foreca

import android.content.Context
import com.zalrotra.common.roundCoordinates
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.logger.LogHelper
import com.zalrotra.logger.LoggerBranch
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherDetailedConditionV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * All parse methods run on one instance and share its mutable fields. Two parses running at once
 * on the same instance would therefore share sunMoonApplied and lastVisibilityKm.
 */
class ForecaWeatherParser(
    val webService: WebService,
    val context: Context,
    val serverId: Int,
    val baseUrl: String,
    val authKey: String
) {

    /**
     * Returns null when the fetch gives nothing. It also returns null when any exception escapes
     * the fetch or the parse; such exceptions are logged together with the raw response text.
     * baseUrl must already end where the parameter list starts, because "lat=" is appended
     * directly to it.
     */
    fun loadWeatherData(location: MyManualLocation, allowCache: Boolean): WeatherDataV2? {
        var conditions: WeatherDataV2? = null
        var result: StringBuilder? = null

        try {
            // roundCoordinates is called with 2. Any comma in the coordinate text is turned into a
            // dot, so the query always uses a dot as the decimal separator.
            val loc = roundCoordinates(location.latitude, location.longitude, 2)
            var query = baseUrl
            query += "lat=" + loc.first.toString().replace(",", ".") +
                    "&lon=" + loc.second.toString().replace(",", ".")

            query += "&units=" + "metrickmh"
            query += "&auth=$authKey"
            // Only spaces are percent-encoded here; every other character is sent as it is.
            query = query.replace(" ", "%20")
            result = fetchJsonResponse(query, allowCache)
            if (result != null) {
                conditions = parseWeatherJson(result, location)
            }
        } catch (e: Exception) {
            // The logged map holds the response text, or the literal "null" if nothing was fetched
            // before the failure.
            val data = mapOf("result" to (result?.toString() ?: "null"))
            LoggerBranch(data).log(ForecaServerException(e))
        }

        return conditions
    }

    /**
     * Gives the response body as one string, or null. It returns null when there is no response,
     * on a non-success HTTP status, when the body is missing, or when the text is not valid JSON.
     * Lines are joined without newlines, which leaves JSON content unchanged.
     */
    fun fetchJsonResponse(url: String, allowCache: Boolean): StringBuilder? {
        try {
            // A null response returns null without logging anything.
            val response = webService.fetch(url, serverId, "network_weather", WeatherServers.getServerName(7), allowCache) ?: return null

            if (!response.raw().isSuccessful) {
                val msg = response.raw().message
                val code = response.raw().code.toString()
                // cache misses of offline requests are expected and not reported
                if (code != "504" || !msg.contains("only-if-cached")) {
                    LogHelper.branch("error code:$code msg:$msg").log(ForecaServerException(null))
                }
                return null
            }
            // Both the body and the reader are closed by use, even if reading fails.
            val builder = response.body()?.use { body ->
                body.byteStream().bufferedReader().use { reader ->
                    val text = StringBuilder()
                    var line = reader.readLine()
                    while (null != line) {
                        text.append(line)
                        line = reader.readLine()
                    }
                    text
                }
            } ?: return null
            // The parse result is thrown away. This step only rejects truncated or malformed text
            // before it reaches parseWeatherJson.
            try {
                JsonParser.parseString(builder.toString())
            } catch (e: JsonSyntaxException) {
                LogHelper.branch("foreca").log(IncompleteJsonException())
                return null
            }

            return builder
        } catch (e: Exception) {
            // Any other failure is logged here, and the method then falls through to return null.
            LogHelper.branch("getJsonResult").log(e)
        }

        return null
    }

    /**
     * Replaces weatherData.currentCondition with a new object and fills it from the "cc" object. A
     * JSONException, such as a missing "cc", "station" or "dt" key, is logged and leaves the
     * condition partly filled. The sun and moon fields stay null here until parseDailyForecast
     * fills them.
     */
    fun parseCurrentConditions(weatherData: WeatherDataV2, rawResult: JSONObject) {
        try {
            val jsonObject = rawResult.getJSONObject("cc")

            weatherData.currentCondition = WeatherCurrentConditionV2()
            weatherData.currentCondition.apply {
                observation_city = jsonObject.getString("station")
                observation_city_name = jsonObject.getString("station")
                observation_location = jsonObject.getString("station")
                // These placeholders are cleared first; several of them are overwritten further
                // down.
                dewPointCelsius = ""
                uvIndex = ""
                windGustKmph = ""
                pressureTendency = ""
                barometer = ""
                // formatShortDate keeps only the date part of "dt", as yyMMdd.
                localDate = formatShortDate(jsonObject.getString("dt"))
                sunrise = null
                sunset = null
                moonrise = null
                moonset = null

                // A "pw" value that is not an integer leaves nn at 0, so the condition falls back
                // to the "s" symbol.
                if (getJsonString("pw", "", jsonObject) != "") {
                    val pwl = getJsonString("pw", "", jsonObject)
                    var nn = 0
                    try {
                        nn = Integer.parseInt(pwl)
                    } catch (e: NumberFormatException) {
                    }
                    // map the present weather code to a condition id, 0 when unknown
                    when (nn) {
                        18 -> nn = 22
                        19 -> nn = 4
                        104, 105, 5 -> nn = 38
                        110, 10 -> nn = 34
                        199 -> nn = 43
                        204, 220, 221, 6, 7, 8, 206, 207, 208, 209 -> nn = 35
                        4 -> nn = 37
                        9, 30, 31, 32, 33, 34, 35 -> nn = 40
                        127, 128, 129 -> nn = 25
                        11, 12, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49,
                        130, 131, 132, 133, 134, 135,
                        241, 242, 243, 244, 245, 246, 247, 248, 249 -> nn = 36
                        else -> nn = 0
                    }
                    // Example: "pw" of "18" gives 22. "pw" of "3" matches no branch, becomes 0,
                    // and is then replaced by the id ForecaConditions.getConditionId returns for
                    // "s".
                    conditionId = nn
                    if (conditionId == 0) {
                        conditionId = ForecaConditions.getConditionId(getJsonString("s", "", jsonObject))
                    }
                } else {
                    conditionId = ForecaConditions.getConditionId(getJsonString("s", "", jsonObject))
                }
                // Going through Double and then Int truncates toward zero. For example, "12.7"
                // becomes 12.0f and "-3.6" becomes -3.0f.
                tempCelsius = getJsonString("t", "0", jsonObject).toDouble().toInt().toFloat()
                feelsLikeCelsius = getJsonString("tf", "0", jsonObject)
                precipitationMM = getJsonString("pr", "0", jsonObject)
                precipitationProb = "0"
                uvIndex = getJsonString("uv", "0", jsonObject)
                try {
                    // Passing the text through Float normalises it, so "12" becomes "12.0". Text
                    // that cannot be parsed gives "0".
                    windSpeedKmph = "" + getJsonString("ws", "0", jsonObject).toFloat()
                } catch (e: NumberFormatException) {
                    windSpeedKmph = "0"
                }
                windShort = getJsonString("wn", "", jsonObject)
                windDir = getJsonString("wd", "0", jsonObject)
                // Example: ws "12" and wn "N" give "12.0 kmph N".
                windConditionKmph = "$windSpeedKmph kmph $windShort"
                windGustKmph = "0"
                humidity = getJsonString("rh", "0", jsonObject)
                pressureMb = getJsonString("p", "1010", jsonObject)

                try {
                    pressureCityLevelMb = getJsonString("pa", "760", jsonObject)
                } catch (e: Exception) {
                    pressureCityLevelMb = pressureMb
                    e.printStackTrace()
                }

                try {
                    // Integer division by 1000, so "8500" becomes "8". A non-integer value, such
                    // as "8500.5", ends in the fallback "1".
                    visibility = "" + getJsonString("v", "1000", jsonObject).toInt() / 1000
                } catch (e: Exception) {
                    visibility = "1"
                }

                dewPointCelsius = getJsonString("dp", "", jsonObject)
                // The boolean passed to getConditionDescription is whether the "s" symbol starts
                // with "n", ignoring case.
                description = getJsonString("s", "", jsonObject).lowercase()
                    .startsWith("n")
                    .let { WeatherConditions.getConditionDescription(context, conditionId, it) }
                iconURL = getJsonString("s", "", jsonObject)
                timezoneNormalized = ""
            }
        } catch (e: JSONException) {
            LogHelper.branch("current conditions").log(e)
        }
    }

    /**
     * Appends one forecast and fills it through lastForecastCondition. index is the entry's
     * position in the "daily" array and is used only for the moonrise fallback. currentCondition
     * must already be set, because the first entry writes its sun and moon times into it.
     */
    fun parseDailyForecast(weatherData: WeatherDataV2, rawResult: JSONObject, index: Int) {

        weatherData.forecastConditions.add(WeatherForecastConditionV2())

        weatherData.lastForecastCondition.apply {
            val calDate = Calendar.getInstance()
            // Only the yyyy-MM-dd prefix of "dt" is used, and the time is set to 12:00 local time.
            // The derived calendar then feeds localDate, the weekday and every parseTimeOnDate
            // call below.
            calDate.timeInMillis = parseDateToMillis(getJsonString("dt", "", rawResult))
            localDate = SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(calDate.time)
            dayofWeekInt = calDate[Calendar.DAY_OF_WEEK]
            weekday = BaseWeatherUtilities.getWeekdayName(dayofWeekInt)
            dayofWeek = weekday

            try {
                tempMaxCelsius = getJsonString("tx", "", rawResult).toFloat()
            } catch (e: NumberFormatException) {
                // -1000 marks a maximum that is missing or cannot be parsed; the same value is
                // used for the minimum below.
                tempMaxCelsius = -1000f
            }

            try {
                tempMinCelsius = getJsonString("tn", "", rawResult).toFloat()
            } catch (e: NumberFormatException) {
                tempMinCelsius = -1000f
            }

            // Equal integer parts force the minimum one degree lower. Example: tx 10.4 and tn 10.1
            // give a minimum of 9.1. When both are missing, the minimum becomes -1001.
            if (tempMinCelsius.toInt() == tempMaxCelsius.toInt()) {
                tempMinCelsius -= 1f
            }

            conditionId = ForecaConditions.getConditionId(getJsonString("s", "", rawResult))
            iconURL = getJsonString("s", "", rawResult)
            precipitationMm = getJsonString("pr", "0", rawResult)
            precipitationProb = getJsonString("pp", "0", rawResult)
            try {
                windSpeedKmph = "" + getJsonString("ws", "0", rawResult).toFloat()
            } catch (e: NumberFormatException) {
                windSpeedKmph = "0"
            }
            windShort = getJsonString("wn", "", rawResult)
            windDir = getJsonString("wd", "0", rawResult)
            windGust = ""
            // Integer average of "rn" and "rx". Example: 60 and 75 sum to 135, which gives "67".
            // The pressure line below averages "pn" and "px" the same way.
            humidity = "" + (getJsonString("rn", "0", rawResult).toDouble()
                    + getJsonString("rx", "0", rawResult).toDouble()).toInt() / 2
            pressureMb = "" + (getJsonString("pn", "0", rawResult).toDouble()
                    + getJsonString("px", "0", rawResult).toDouble()).toInt() / 2

            // If "pan" or "pax" is not numeric, the city-level pressure falls back to the averaged
            // pressureMb.
            try {
                pressureCityLevelMb = "" + (getJsonString("pan", "0", rawResult).toDouble()
                        + getJsonString("pax", "0", rawResult).toDouble()).toInt() / 2
            } catch (e: NumberFormatException) {
                pressureCityLevelMb = pressureMb
                e.printStackTrace()
            }

            uvIndex = getJsonString("uv", "0", rawResult)
            sunrise = parseTimeOnDate(calDate, getJsonString("sr", "", rawResult))
            sunset = parseTimeOnDate(calDate, getJsonString("ss", "", rawResult))
            // When "mr" is missing, moonrise is copied from the previous day's moonrise, which may
            // itself be a copy. On the first day it is copied from sunset. The copy keeps the
            // source calendar's date, not this entry's date.
            if (getJsonString("mr", "", rawResult) == "") {
                moonrise = if (index > 0)
                    copyCalendar(weatherData.getForecastCondition(index - 1).moonrise)
                else
                    copyCalendar(sunset)
            } else {
                moonrise = parseTimeOnDate(calDate, getJsonString("mr", "", rawResult))
            }
            moonset = parseTimeOnDate(calDate, getJsonString("ms", "", rawResult))

            // Only the first entry handled while sunMoonApplied is false copies its times into the
            // current condition. Here "mr" is parsed directly, so a missing value gives midnight
            // instead of the fallback used above.
            if (!sunMoonApplied) {
                weatherData.currentCondition.apply {
                    sunrise = parseTimeOnDate(calDate, getJsonString("sr", "", rawResult))
                    sunset = parseTimeOnDate(calDate, getJsonString("ss", "", rawResult))
                    moonrise = parseTimeOnDate(calDate, getJsonString("mr", "", rawResult))
                    moonset = parseTimeOnDate(calDate, getJsonString("ms", "", rawResult))
                }

                sunMoonApplied = true
            }

            rainfallMM = "0"
            snowfallMM = "0"
            description = WeatherConditions.getConditionDescription(context, conditionId, false)
            // The mean of min and max feeds the derived dew point and feels-like values. Example:
            // 9.1 and 10.4 give 9.75.
            val avgTemp = (tempMinCelsius + tempMaxCelsius) / 2.0f
            dewPointCelsius = BaseWeatherUtilities.calculateDewPoint(avgTemp, humidity)
            feelsLikeCelsius = BaseWeatherUtilities.calculateFeelsLike(avgTemp, windSpeedKmph)
            pressureTendency = ""
        }
    }

    /**
     * Every hourly entry is added to the same detailed condition, the last one. It is created on
     * the first call, with day and date fields copied from the first daily forecast, so daily
     * forecasts must be parsed before this method runs.
     */
    fun parseHourlyCondition(weatherData: WeatherDataV2, rawResult: JSONObject) {
        var dailyForecast = weatherData.lastDetailedCondition
        if (dailyForecast == null) {
            weatherData.detailedConditions.add(WeatherDetailedConditionV2())
            dailyForecast = weatherData.lastDetailedCondition
            val cond = weatherData.firstForecastCondition
            dailyForecast.dayofWeekUtc = cond.dayofWeekInt
            dailyForecast.dayofWeekLocal = cond.dayofWeekInt
            dailyForecast.localDate = cond.localDate
            dailyForecast.weekdayUtc = cond.weekday
            dailyForecast.weekdayLocal = cond.weekday
        }

        val condition = WeatherHourlyCondition().also {
            dailyForecast.hourlyConditions.add(it)
        }

        var hour = 0
        try {
            // For a "dt" shaped like yyyy-MM-ddTHH:mm, characters 11 and 12 are the hour; for
            // example "…T14:00" gives 14. A short or non-numeric value keeps 0. UTC and local time
            // receive the same hour with no offset applied.
            hour = getJsonString("dt", "", rawResult).substring(11, 13).toInt()
        } catch (e: Exception) {
        }

        condition.utcTime = hour
        condition.localTime = hour
        // Builds yyMMdd from "dt" by dropping the century and the separators. If "dt" is too
        // short, today's date is used instead.
        val localDate = try {
            (getJsonString("dt", "", rawResult).substring(2, 4) +
                    getJsonString("dt", "", rawResult).substring(5, 7) +
                    getJsonString("dt", "", rawResult).substring(8, 10))
        } catch (e: Exception) {
            SimpleDateFormat(
                "yyMMdd", Locale.ENGLISH
            ).format(Calendar.getInstance().time)
        }
        condition.localDate = localDate

        condition.tempCelsius = getJsonString("t", "0", rawResult)
        condition.temperatureText = ""
        condition.feelsLikeCelsius = getJsonString("tf", "0", rawResult)
        condition.conditionId = ForecaConditions.getConditionId(getJsonString("s", "", rawResult))
        condition.description = getJsonString("s", "", rawResult).lowercase().startsWith("n")
            .let { WeatherConditions.getConditionDescription(context, condition.conditionId, it) }

        try {
            condition.windSpeedKmph = "" + getJsonString("ws", "0", rawResult).toFloat()
        } catch (e: NumberFormatException) {
            condition.windSpeedKmph = "0"
        }

        try {
            condition.windGustKmph = "" + getJsonString("wg", "0", rawResult).toFloat()
        } catch (e: NumberFormatException) {
            condition.windGustKmph = "0"
        }

        condition.windShort = getJsonString("wn", "", rawResult)
        condition.windDir = getJsonString("wd", "0", rawResult)

        try {
            condition.windGustKmph = "" + getJsonString("wg", "0", rawResult).toFloat()
        } catch (e: NumberFormatException) {
            condition.windGustKmph = "0"
        }

        // windGusts mirrors windGustKmph as set just above.
        condition.windGusts = condition.windGustKmph
        condition.pressureMb = getJsonString("p", "1010", rawResult)

        try {
            condition.pressureCityLevelMb = getJsonString("pa", "1010", rawResult)
        } catch (e: Exception) {
            condition.pressureCityLevelMb = condition.pressureMb
            e.printStackTrace()
        }
        condition.cloudCover = getJsonString("cc", "0", rawResult)
        condition.precipitationProb = getJsonString("pp", "0", rawResult)
        condition.precipitationMM = getJsonString("pr", "0", rawResult)
        val prec = condition.precipitationMM

        // For condition ids 23 to 28, the precipitation text is multiplied by 10; for example
        // "0.4" becomes "4.0". If the text is not numeric, the value read from "pr" stays
        // unchanged.
        if (condition.conditionId in 23..28) {
            try {
                condition.precipitationMM = "" + prec.toFloat() * 10
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        condition.dewPointCelsius = getJsonString("dp", "0", rawResult)
        condition.uvIndex = getJsonString("uv", "0", rawResult)
        condition.humidity = getJsonString("rh", "0", rawResult)
        condition.visibilityKm = getJsonString("v", "0", rawResult)

        // Trimming drops spaces and control characters at both ends.
        condition.visibilityKm = condition.visibilityKm.trim { it <= ' ' }
        // Example: "12000" gives "12", and "800" gives "0" after integer division. A non-integer
        // value gives "0". Text that is still empty after trimming skips this block and keeps the
        // earlier lastVisibilityKm.
        if (condition.visibilityKm != "") {
            try {
                if (condition.visibilityKm.toInt() != 0) {
                    lastVisibilityKm =
                        "" + visibilityFormat.format(condition.visibilityKm.toInt() / 1000)
                } else {
                    lastVisibilityKm = "0"
                }
            } catch (e: Exception) {
                e.printStackTrace()
                lastVisibilityKm = "0"
            }
        }

        // Each hourly entry takes the most recent visibility value that was computed, including
        // one left over from an earlier entry.
        condition.visibilityKm = lastVisibilityKm
        condition.snowfallMm = ""
        condition.heatIndex = ""
        condition.windChillCelsius = ""
        condition.chanceOfOvercast = ""
    }

    /**
     * sunMoonApplied is reset at the start of each parseWeatherJson. lastVisibilityKm is not reset
     * there, so its value carries over from one parse to the next.
     */
    var sunMoonApplied = false
    var lastVisibilityKm = ""
    /**
     * The values formatted here are integers, so this pattern prints them without a fractional
     * part.
     */
    val visibilityFormat = DecimalFormat("#.#")
    /**
     * Always returns a WeatherDataV2, which may be partly filled or empty. The location, daily and
     * hourly sections each have their own try block, so a missing "daily" array does not stop the
     * "hourly" parse. The call also writes timezone fields into the caller's location.
     */
    fun parseWeatherJson(
        rawResult: StringBuilder,
        location: MyManualLocation
    ): WeatherDataV2 {
        val weatherData = WeatherDataV2()

        try {
            val jsonResult = JSONObject(rawResult.toString())
            val hourlyForecasts: JSONArray
            val dailyForecasts: JSONArray
            var jsonObject: JSONObject
            // This reset must happen before the daily loop so that this parse's first daily entry
            // sets the current condition's sun and moon times.
            sunMoonApplied = false

            parseCurrentConditions(weatherData, jsonResult)
            try {
                jsonObject = jsonResult.getJSONObject("location")
                // A missing "tzdiff" is normalised from "0".
                weatherData.currentCondition.timezoneNormalized =
                    TimezoneUtilities.normalizeTimezone(getJsonString("tzdiff", "0", jsonObject))
            } catch (e: JSONException) {
                LogHelper.branch("parse location").log(e)
            }

            // If the timezone lookup failed, the location receives whatever currentCondition
            // already holds, which is the empty string set in parseCurrentConditions once that
            // method has finished.
            location.apply {
                timezone = weatherData.currentCondition.timezoneNormalized
                timezoneNormalized = timezone
                timezoneShort = ""
            }

            try {
                dailyForecasts = jsonResult.getJSONArray("daily")
                for (i in 0 until dailyForecasts.length()) {
                    parseDailyForecast(weatherData, dailyForecasts.getJSONObject(i), i)
                }
            } catch (e: JSONException) {
                LogHelper.branch("10 day forecast").log(e)
            }

            try {
                hourlyForecasts = jsonResult.getJSONArray("hourly")
                for (i in 0 until hourlyForecasts.length()) {
                    parseHourlyCondition(weatherData, hourlyForecasts.getJSONObject(i))
                }
            } catch (e: JSONException) {
                LogHelper.branch("hourly forecast").log(e)
            }
        } catch (e: JSONException) {
            // Reached when the top-level text is not a JSON object; the empty WeatherDataV2 is
            // still returned.
            LogHelper.branch("parseJsonData: $rawResult").log(e)
        }

        return weatherData
    }

    companion object {
        /**
         * Copies only the year, month, day, hour and minute. The new calendar's seconds and
         * milliseconds come from the current time.
         */
        fun copyCalendar(calValue: Calendar): Calendar {
            val newCal = Calendar.getInstance()
            newCal[Calendar.YEAR] = calValue[Calendar.YEAR]
            newCal[Calendar.MONTH] = calValue[Calendar.MONTH]
            newCal[Calendar.DAY_OF_MONTH] = calValue[Calendar.DAY_OF_MONTH]
            newCal[Calendar.HOUR_OF_DAY] = calValue[Calendar.HOUR_OF_DAY]
            newCal[Calendar.MINUTE] = calValue[Calendar.MINUTE]
            return newCal
        }

        /**
         * Returns defVal when the key is absent or the value reads as "null", which covers both
         * JSON null and the literal text. On Android, getString converts non-string values to
         * text, so the number 12.5 comes back as "12.5".
         */
        fun getJsonString(
            key: String, defVal: String,
            jObj: JSONObject
        ): String {
            try {
                if (!jObj.has(key)) {
                    return defVal
                }

                if (jObj.getString(key) == "null") {
                    return defVal
                }

                return jObj.getString(key)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return defVal
        }

        /**
         * A blank time gives midnight on calValue's date. Otherwise characters 0–1 give the hour
         * and characters 3–4 the minutes, so "06:45" gives 6:45. A part that cannot be parsed
         * keeps 12. Seconds and milliseconds come from the current time.
         */
        fun parseTimeOnDate(calValue: Calendar, time: String): Calendar {
            var hh = 12
            var mm = 12

            if (time.trim { it <= ' ' } == "") {
                val newCal = Calendar.getInstance()
                newCal[Calendar.YEAR] = calValue[Calendar.YEAR]
                newCal[Calendar.MONTH] = calValue[Calendar.MONTH]
                newCal[Calendar.DAY_OF_MONTH] = calValue[Calendar.DAY_OF_MONTH]
                newCal[Calendar.HOUR_OF_DAY] = 0
                newCal[Calendar.MINUTE] = 0
                return newCal
            }

            try {
                hh = time.substring(0, 2).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                mm = time.substring(3, 5).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val ret = Calendar.getInstance()
            ret[Calendar.YEAR] = calValue[Calendar.YEAR]
            ret[Calendar.MONTH] = calValue[Calendar.MONTH]
            ret[Calendar.DAY_OF_MONTH] = calValue[Calendar.DAY_OF_MONTH]
            ret[Calendar.HOUR_OF_DAY] = hh
            ret[Calendar.MINUTE] = mm

            return ret
        }

        /**
         * Reads the yyyy-MM-dd prefix and sets the time to 12:00:00.000 in the default time zone.
         * A string shorter than 10 characters throws to the caller.
         */
        fun parseDateToMillis(date: String): Long {
            val res = Calendar.getInstance()

            res[Calendar.YEAR] = date.substring(0, 4).toInt()
            res[Calendar.MONTH] = date.substring(5, 7).toInt() - 1
            res[Calendar.DAY_OF_MONTH] = date.substring(8, 10).toInt()
            res[Calendar.HOUR_OF_DAY] = 12
            res[Calendar.MINUTE] = 0
            res[Calendar.SECOND] = 0
            res[Calendar.MILLISECOND] = 0

            return res.timeInMillis
        }

        /**
         * The hour and minute are parsed, but the output keeps only the date, as yyMMdd. A string
         * shorter than 16 characters, or with non-numeric fields, throws to the caller.
         */
        fun formatShortDate(date: String): String {
            val cal = Calendar.getInstance()
            val calFrom = Calendar.getInstance()
            calFrom[Calendar.YEAR] = date.substring(0, 4).toInt()
            calFrom[Calendar.MONTH] = date.substring(5, 7).toInt() - 1
            calFrom[Calendar.DAY_OF_MONTH] = date.substring(8, 10).toInt()
            calFrom[Calendar.HOUR_OF_DAY] = date.substring(11, 13).toInt()
            calFrom[Calendar.MINUTE] = date.substring(14, 16).toInt()
            calFrom[Calendar.SECOND] = 0
            calFrom[Calendar.MILLISECOND] = 0
            cal.timeInMillis = calFrom.timeInMillis
            return SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(cal.time)
        }
    }
}
