/*
 * Builds a WeatherDataV2 for one location from the api.weather.gov service. getWeatherData stores
 * the request settings in fields. It then fetches the points document for the rounded coordinates,
 * which gives the URLs of the daily forecast, the hourly forecast and the grid data.
 * parseForecast, parseHourlyForecast and parseGridData then fill the shared weatherData in that
 * order; the grid values are written into hourly slots that parseHourlyForecast must already have
 * created. fillCurrentCondition copies the first hourly entry and the first forecast day into the
 * current condition. All downloads go through fetchBody, which retries against a counter shared by
 * every request of the run.
 */
package com.zalrotra.weather.parsers.nws

import androidx.lifecycle.lifecycle.runtime.anchor.UCm.elIdYeINxiRx

import com.zalrotra.common.roundLatLon
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.config.RcHelper
import com.zalrotra.logger.LogHelper
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherDetailedConditionV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.mbridge.msdk.mbbanner.view.Rn.feoqHnf

import java.io.InputStream
import java.io.InputStreamReader
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.pow
import kotlin.math.roundToInt

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * weatherData is created once and never cleared, so each later call to getWeatherData or to a
 * parse method adds to the lists that earlier calls filled.
 */
class NwsGridParser {

    val weatherData = WeatherDataV2()
    /**
     * Set by getWeatherData. Calling a parse method or fetchBody before that throws
     * UninitializedPropertyAccessException on these lateinit fields.
     */
    lateinit var webService: WebService
    var useCache = false
    var timeout = 0
    lateinit var location: MyManualLocation
    lateinit var userAgent: String
    /**
     * fetchBody decrements this and never restores it, so retries used by one URL are gone for the
     * URLs fetched after it; getWeatherData reloads it from remote config at the start of each
     * run.
     */
    var retryCount = 3
    var retryDelayMillis: Long = 1000L

    /**
     * Pairs each day period with the night period after it into one forecast condition. Returns
     * false only when fetchBody gives no body. Any other failure is wrapped in NwsParserException,
     * which getWeatherData turns into a null result.
     */
    fun parseForecast(detailedForecastUrl: String): Boolean {
        try {
            val sb = fetchBody(webService, detailedForecastUrl, timeout.toLong(), useCache) ?: return false
            val jsonRoot = JSONObject(sb.toString())
            // Periods come in time order, and the pairing below depends on it: a day period opens
            // a condition, and the next night period fills the same one.
            val forecastArray = jsonRoot.getJSONObject("properties").getJSONArray("periods")
            // this is a forecast condition which contains the night forecast after the end of day
            var pendingForecastCondition: WeatherForecastConditionV2? = null

            // loop for each result
            for (i in 0 until forecastArray.length()) {
                val dayForecast = forecastArray.getJSONObject(i)

                // A period without a name falls back to "overnight", so it is skipped together
                // with real Overnight periods.
                val name = getStringOrDefault("name", "overnight", dayForecast)
                if (name.equals("overnight", ignoreCase = true)) continue
                // Any name containing "night" in any case counts as night, for example "Tonight"
                // or "Monday Night".
                val isNight = name.lowercase(Locale.getDefault()).contains("night")
                // format of local dates: yyyy-MM-ddTHH:mm:ss+hh:mm
                val startDate = getStringOrDefault("startTime", "", dayForecast)
                // toDateKey gives the yyMMdd key of the date as written in startTime.
                // filterHourlyByDate later matches it against the keys that compactDate builds for
                // hourly entries.
                val dateCompact = toDateKey(startDate)

                // A new condition is opened for every day period, and also for a night period when
                // nothing is open yet, which happens when the first period is "Tonight". A night
                // that follows a day joins that day's condition.
                if (!isNight || pendingForecastCondition == null) {
                    // The condition is still null only before the first period is handled, so the
                    // timezone is set exactly once.
                    if (pendingForecastCondition == null) {
                        // the first period gives the location's UTC offset
                        val timezoneName = startDate.substring(startDate.length - 6, startDate.length - 3)
                        val timezoneNormalized = TimezoneUtilities.normalizeTimezone(timezoneName)
                        weatherData.currentCondition.timezoneNormalized = timezoneNormalized
                        location.timezoneNormalized = timezoneNormalized
                        location.timezone = timezoneName
                    }
                    pendingForecastCondition = WeatherForecastConditionV2()
                    // -1000 marks "not set". getWeatherData checks for it to fill the first day's
                    // maximum and the last day's minimum from hourly data.
                    pendingForecastCondition.tempMaxCelsius = -1000f
                    pendingForecastCondition.tempMinCelsius = -1000f
                    // The condition is added before it is filled. The same reference is kept so
                    // that the following night period writes its minimum into it.
                    weatherData.forecastConditions.add(pendingForecastCondition)

                    pendingForecastCondition.localDate = dateCompact

                    // Needs location.timezone, which the block above sets on the first period.
                    BaseWeatherUtilities.setSunAndMoonTimes(
                        pendingForecastCondition,
                        location.latitude,
                        location.longitude,
                        location.timezone
                    )
                }

                if (isNight) {
                    // Integer Fahrenheit-to-Celsius, truncated toward zero. For example, 75 gives
                    // 5*43/9 = 215/9 = 23, and 31 gives -5/9 = 0. A missing temperature reads as 0
                    // and gives -17.
                    pendingForecastCondition.tempMinCelsius =
                        (5 * (parseIntField(dayForecast, "temperature") - 32) / 9).toFloat()
                } else {
                    pendingForecastCondition.tempMaxCelsius =
                        (5 * (parseIntField(dayForecast, "temperature") - 32) / 9).toFloat()
                }

                // These fields are shared by the day and night of one condition. The night period
                // runs second, so its precipitation, humidity, wind and description replace the
                // day's values.
                pendingForecastCondition.let {
                    try {
                        // A missing or non-object probabilityOfPrecipitation throws JSONException
                        // and falls back to "0"; a missing inner value reads as 0 through
                        // parseIntField.
                        it.precipitationProb = "" + parseIntField(
                            dayForecast.getJSONObject("probabilityOfPrecipitation"),
                            "value"
                        )
                    } catch (_: JSONException) {
                        it.precipitationProb = "0"
                    }
                    it.dewPointCelsius = "0"
                    // This catch takes any Exception, wider than the precipitation catch above, so
                    // a humidity failure never escapes to the outer handler.
                    try {
                        it.humidity = "" + parseIntField(
                            dayForecast.getJSONObject(
                                "relativeHumidity"
                            ), "value"
                        )
                    } catch (_: Exception) {
                        it.humidity = "0"
                    }
                    // Speeds may be ranges such as "5 to 10 mph", which mphToKmph turns into the
                    // midpoint: 7.5 * 1.60934 = 12.07, so "12".
                    it.windSpeedKmph = "" + mphToKmph(
                        getStringOrDefault(
                            "windSpeed",
                            "0",
                            dayForecast
                        )
                    )
                    it.windDir = "" + compassToDegrees(
                        getStringOrDefault(
                            "windDirection",
                            "N",
                            dayForecast
                        )
                    )
                    it.windShort = getStringOrDefault("windDirection", "N", dayForecast)
                    it.description = getStringOrDefault("shortForecast", "Clear", dayForecast)
                    if (isNight) {
                        it.descriptionNight =
                            getStringOrDefault("shortForecast", "Clear", dayForecast)
                    }
                    // getConditionId returns 0 when the text matches nothing. Such entries get id
                    // 1 and are reported, except when the description is blank.
                    it.conditionId = WeatherConditions.getConditionId(it.description)
                    if (it.conditionId == 0) {
                        it.conditionId = 1 // not available
                        if (it.description.trim().isNotEmpty()) {
                            LogHelper.withMessage("unavailable, desc=${it.description}")
                                .recordException(NwsUnavailableConditionException())
                        }
                    }
                    it.localDate = dateCompact
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; 0 marks a
                    // missing start time.
                    it.dayofWeekInt = if ((startDate == "") || (startDate == "null")) {
                        0
                    } else {
                        val cal = Calendar.getInstance()
                        // parseTimeMillis ignores the UTC offset and reads the written wall-clock
                        // fields in the device zone, so the weekday is the one of the date as
                        // written.
                        cal.timeInMillis = parseTimeMillis(startDate)
                        cal[Calendar.DAY_OF_WEEK]
                    }

                    if (isNight) {
                        it.wordedForecastNight =
                            getStringOrDefault("detailedForecast", "Clear", dayForecast)
                    } else {
                        it.wordedForecast =
                            getStringOrDefault("detailedForecast", "Clear", dayForecast)
                    }
                }
            }
        } catch (e: Exception) {
            // Every failure in the loop, including bad substrings and missing properties or
            // periods, is wrapped with the URL as message.
            throw NwsParserException("${detailedForecastUrl}", e)
        }

        return true
    }

    /**
     * Parse grid forecast json
     * @param nwsGridUrl
     */
    fun parseGridData(nwsGridUrl: String) {
        // Spreads grid values over the hourly entries. Each entry in a grid array has a value and
        // a validTime interval, which NwsUtils turns into a start Date and a number of hours. The
        // value is written into every hourly slot that findHourlyIndex returns for those hours. A
        // failed fetch or a missing property object throws. A null body returns without changes.
        val sb: StringBuilder?
        try {
            sb = fetchBody(webService, nwsGridUrl, timeout.toLong(), useCache)
        } catch (e: Exception) {
            throw NwsParserException("$nwsGridUrl", e)
        }
        if (sb == null) return

        // Shared hour counter for the four per-interval loops below, reset to 0 before each one.
        var j: Int
        var quantitativePrecipitation: JSONArray
        var windGust: JSONArray
        var visibility: JSONArray

        // parse json
        val jsonRoot: JSONObject
        try {
            jsonRoot = JSONObject(sb.toString())
        } catch (e: Exception) {
            throw NwsParserException("$nwsGridUrl", e)
        }
        // Depends on parseHourlyForecast having already run, so that detailed condition 0 exists
        // and holds the hours to write into.
        val hourlyConditions = weatherData.getDetailedCondition(0).hourlyConditions

        // skycover parsing
        val skyCoverArray = try {
            jsonRoot.getJSONObject("properties")
                .getJSONObject("skyCover")
                .getJSONArray("values")
        } catch (e: Exception) {
            throw NwsParserException("$nwsGridUrl", e)
        }

        // Each skyCover entry covers one or more hours, and every covered hour gets the same cloud
        // cover text.
        for (i in 0 until skyCoverArray.length()) {
            var cloudCoverValue: String
            var localDate: Date
            var numHours: Int
            try {
                cloudCoverValue = skyCoverArray
                    .getJSONObject(i)
                    .getString("value")
                localDate = NwsUtils.parseValidTimeStart(skyCoverArray.getJSONObject(i).getString("validTime"))
                numHours = NwsUtils.parseValidTimeHours(skyCoverArray.getJSONObject(i).getString("validTime"))
                // errors may occur if parsing cloudcover, parsing at next array
            } catch (e: Exception) {
                Timber.Forest.d("NWS skyCover localDate: %s", e)
                continue
            }
            // if no errors occur during parsing
            j = 0
            // If findHourlyIndex or nextHour throws, localDate is not advanced but j still counts
            // up, so the loop ends after numHours attempts either way.
            while (j < numHours) {
                // the index of the array
                try {
                    val index: Int = NwsUtils.findHourlyIndex(
                        weatherData.getDetailedCondition(0).hourlyConditions,
                        localDate,
                        location.timezone
                    )
                    // Indexes outside the list are dropped, so grid hours that fall outside the
                    // hourly forecast leave no trace.
                    if (index < hourlyConditions.size && index >= 0) hourlyConditions[index].cloudCover =
                        cloudCoverValue
                    localDate = NwsUtils.nextHour(localDate)
                } catch (e: Exception) {
                    Timber.Forest.d("NWS skyCover localDate: %s", localDate)
                }
                j++
            }
        }

        // A missing quantitativePrecipitation object throws here. The sky cover already written
        // stays in weatherData, but getWeatherData then returns null.
        try {
            quantitativePrecipitation = jsonRoot.getJSONObject("properties")
                .getJSONObject("quantitativePrecipitation")
                .getJSONArray("values")
        } catch (e: Exception) {
            throw NwsParserException("$nwsGridUrl", e)
        }

        // Hourly QuantitativePrecipitation (in mm)- parsing
        for (i in 0 until quantitativePrecipitation.length()) {
            val quantitativePrecipitationValue: String
            var localDate: Date
            val numHours: Int
            try {
                // get curent QuantitativePrecipitation and its date
                quantitativePrecipitationValue = quantitativePrecipitation
                    .getJSONObject(i)
                    .getString("value")
                localDate = NwsUtils.parseValidTimeStart(quantitativePrecipitation.getJSONObject(i).getString("validTime"))
                numHours = NwsUtils.parseValidTimeHours(quantitativePrecipitation.getJSONObject(i).getString("validTime"))
                // error while parsing hourly QuantitativePrecipitation
            } catch (e: Exception) {
                Timber.Forest.d("NWS quantitativePrecipitation localDate: %s", e)
                continue
            }
            j = 0
            while (j < numHours) {
                // if no errors occur parsing hourly QuantitativePrecipitation
                try {
                    val index: Int =
                        NwsUtils.findHourlyIndex(hourlyConditions, localDate, location.timezone)
                    if (index < hourlyConditions.size && index >= 0) hourlyConditions[index].precipitationMM =
                        quantitativePrecipitationValue
                    // get next hour's date
                    localDate = NwsUtils.nextHour(localDate)
                } catch (e: Exception) {
                    Timber.Forest.d("NWS quantitativePrecipitation localDate: %s", localDate)
                }
                j++
            }
        }

        // Wind gust parsing
        try {
            windGust = jsonRoot.getJSONObject("properties")
                .getJSONObject("windGust")
                .getJSONArray("values")
        } catch (e: Exception) {
            throw NwsParserException("$nwsGridUrl", e)
        }
        for (i in 0 until windGust.length()) {
            // get current wind gust and its date
            val windGustValue: String
            var localDate: Date
            val numHours: Int
            try {
                // The gust text goes into windGustKmph without conversion and replaces the "0"
                // that parseHourlyForecast set.
                windGustValue = windGust.getJSONObject(i).getString("value")
                localDate = NwsUtils.parseValidTimeStart(windGust.getJSONObject(i).getString("validTime"))
                numHours = NwsUtils.parseValidTimeHours(windGust.getJSONObject(i).getString("validTime"))
                // errors occur while parsing hourly
            } catch (e: Exception) {
                Timber.Forest.d("NWS windGust localDate: %s", e)
                continue
            }
            // if no errors occur parsing hourly
            j = 0
            while (j < numHours) {
                try {
                    val index = NwsUtils.findHourlyIndex(hourlyConditions, localDate, location.timezone)
                    if (index < hourlyConditions.size && index >= 0) hourlyConditions[index].windGustKmph =
                        windGustValue
                    // get next hour's date
                    localDate = NwsUtils.nextHour(localDate)
                } catch (e: Exception) {
                    Timber.Forest.d("NWS windGust localDate: %s", localDate)
                }
                j++
            }
        }


        // Hourly visibility (in km)- parsing
        try {
            visibility = jsonRoot.getJSONObject("properties")
                .getJSONObject("visibility")
                .getJSONArray("values")
        } catch (e: Exception) {
            throw NwsParserException("$nwsGridUrl", e)
        }
        // DecimalFormat built from a pattern uses the default locale, so the decimal separator in
        // the stored text follows the device locale.
        val visibilityFormat: NumberFormat = DecimalFormat("#.#")
        for (i in 0 until visibility.length()) {
            // get curent visibility and its date
            val visibilityValue: String
            var localDate: Date
            val numHours: Int
            try {
                visibilityValue = visibility.getJSONObject(i).getString("value")
                localDate = NwsUtils.parseValidTimeStart(visibility.getJSONObject(i).getString("validTime"))
                numHours = NwsUtils.parseValidTimeHours(visibility.getJSONObject(i).getString("validTime"))
                // error while parsing visibility
            } catch (e: Exception) {
                Timber.Forest.d("NWS visibility localDate: %s", e)
                continue
            }

            j = 0
            while (j < numHours) {
                // if no errors occur parsing hourly visibility
                try {
                    // Metres to kilometres with one decimal: "16090" gives 16.09, shown as "16.1".
                    // Commas are turned into dots before toFloat. Only the exact text "0" skips
                    // conversion, and a value that fails to parse skips this hour.
                    val visibilityValueKm = if (visibilityValue != "0") {
                        "${
                            visibilityFormat.format(
                                visibilityValue
                                    .replace(",", ".")
                                    .toFloat() / 1000.0f
                            )
                        }"
                    } else "0"

                    val index: Int = NwsUtils.findHourlyIndex(hourlyConditions, localDate, location.timezone)

                    if (index < hourlyConditions.size && index >= 0) hourlyConditions[index].visibilityKm =
                        visibilityValueKm
                    // get next hour's date
                    localDate = NwsUtils.nextHour(localDate)
                } catch (e: Exception) {
                    Timber.Forest.d("NWS visibility localDate: %s", localDate)
                }
                j++
            }
        }
    }

    /**
     * Appends one WeatherHourlyCondition per hourly period to detailed condition 0, in API order.
     * Returns false only when no body was fetched. Other failures are wrapped in
     * NwsParserException.
     */
    fun parseHourlyForecast(hourlyForecastUrl: String): Boolean {
        try {
            val sb = fetchBody(webService, hourlyForecastUrl, timeout.toLong(), useCache)
                ?: return false
            // parse json
            val jsonRoot = JSONObject(sb.toString())
            val hourlyForecastArray = jsonRoot.getJSONObject("properties")
                .getJSONArray("periods")

            // make sure there is a detailed condition to hold the hourly data
            if (weatherData.getDetailedConditions().size == 0) {
                weatherData.getDetailedConditions().add(WeatherDetailedConditionV2())
            }


            for (i in 0 until hourlyForecastArray.length()) {
                val hourlyForecast = hourlyForecastArray.getJSONObject(i)
                // create a new hourly condition
                val hourlyCondition = WeatherHourlyCondition()


                // add hourly condition to hourly conditions
                weatherData.getDetailedCondition(0).hourlyConditions.add(hourlyCondition)

                // format of local dates: yyyy-MM-ddTHH:mm:ss+hh:mm
                val startDate = getStringOrDefault("startTime", "", hourlyForecast)

                // compactDate takes the written date digits, so the key matches toDateKey's output
                // for the same startTime and filterHourlyByDate can pair hours with forecast days.
                hourlyCondition.localDate = compactDate(startDate)
                hourlyCondition.localTime = try {
                    // Characters 11 and 12 are the hour in the startTime format. A short or
                    // missing string gives hour 0.
                    startDate.substring(11, 13).toInt()
                } catch (e: Exception) {
                    0
                }

                // default measurement unit is English
                hourlyCondition.tempCelsius = "" + (5 * (parseIntField(hourlyForecast, "temperature") - 32) / 9)

                try {
                    hourlyCondition.precipitationProb =
                        "" + parseIntField(hourlyForecast.getJSONObject("probabilityOfPrecipitation"), "value")
                } catch (_: JSONException) {
                    hourlyCondition.precipitationProb = "0"
                }
                // Left empty here; parseGridData fills it for hours covered by
                // quantitativePrecipitation.
                hourlyCondition.precipitationMM = ""
                try {
                    hourlyCondition.humidity =
                        "" + parseIntField(hourlyForecast.getJSONObject("relativeHumidity"), "value")
                } catch (_: JSONException) {
                    hourlyCondition.humidity = "0"
                }
                // Computed from the two text values just set. Humidity is "0" when
                // relativeHumidity is missing.
                hourlyCondition.dewPointCelsius =
                    "" + BaseWeatherUtilities.getDewPoint(hourlyCondition.tempCelsius, hourlyCondition.humidity)
                hourlyCondition.windSpeedKmph = "" + mphToKmph(getStringOrDefault("windSpeed", "0", hourlyForecast))
                hourlyCondition.windShort = getStringOrDefault("windDirection", "N", hourlyForecast)
                // Degrees come from the compass text stored just above, so windDir and windShort
                // always agree.
                hourlyCondition.windDir = "" + compassToDegrees(hourlyCondition.windShort)
                // Wind chill applies only at 10 °C or below and between 4.8 and 110 km/h; outside
                // that band the temperature is used. For example, 0 °C and 20 km/h give tF 32 and
                // 12.43 mph, with 12.43^0.16 ≈ 1.497, so wFactor ≈ 20.47 + 2.13 = 22.60 and (22.60
                // - 32) * 0.55556 ≈ -5.2 °C.
                var windChill =
                    try {
                        val t = hourlyCondition.tempCelsius.toFloat()
                        val wVelocity = hourlyCondition.windSpeedKmph.toFloat()
                        // wind chill index, computed in Fahrenheit and mph; outside its range the temperature is used
                        if (t > 10f || wVelocity.toDouble() < 4.8 || wVelocity > 110.0f) t
                        else {
                            val tF = (9 / 5.0) * t + 32
                            val wVF = 0.621371 * wVelocity
                            val wFactor = tF * 0.4275 * wVF.pow(0.16) + (0.6215 * tF + 35.74 - wVF.pow(0.16) * 35.75)
                            ((wFactor - 32) * 0.55556).toFloat()
                        }
                    } catch (_: NumberFormatException) {
                        0.0f
                    }
                // Stored as Float text, such as "-5.2222" or "23.0".
                hourlyCondition.windChillCelsius = "$windChill"
                var heatIndex = BaseWeatherUtilities.getHeatIndex(hourlyCondition.tempCelsius, hourlyCondition.humidity)
                hourlyCondition.heatIndex = heatIndex
                // When the wind chill rounds to the temperature itself, no chill was applied and
                // the heat index is used instead. In the 0 °C, 20 km/h example, -5 differs from 0,
                // so wind chill is kept.
                hourlyCondition.feelsLikeCelsius = try {
                    if (hourlyCondition.tempCelsius.toFloat().roundToInt() ==
                        hourlyCondition.windChillCelsius.toFloat().roundToInt()
                    )
                        heatIndex else hourlyCondition.windChillCelsius
                } catch (_: NumberFormatException) {
                    heatIndex
                }
                hourlyCondition.description = getStringOrDefault("shortForecast", "Clear", hourlyForecast)
                hourlyCondition.conditionId = WeatherConditions.getConditionId(hourlyCondition.description)
                if (hourlyCondition.conditionId == 0) { // not available
                    hourlyCondition.conditionId = 1 // not available
                    if (hourlyCondition.description.isNotEmpty()) {
                        LogHelper.withMessage("unavailable, desc=${hourlyCondition.description}")
                            .recordException(NwsUnavailableConditionException())
                    }
                }

                // Fixed values written for every hour; parseGridData later replaces windGustKmph
                // for hours that the grid covers.
                hourlyCondition.pressureMb = "1050"
                hourlyCondition.pressureCityLevelMb = "1050"
                hourlyCondition.uvIndex = "0"
                hourlyCondition.windGusts = "0"
                hourlyCondition.windGustKmph = "0"
            }
        } catch (e: Exception) {
            throw NwsParserException(hourlyForecastUrl, e)
        }

        return true
    }

    /**
     * Downloads url with the User-Agent header and returns the whole body as text. A null response
     * or null body gives null. A non-success HTTP status throws NwsParserException, which the
     * catch below treats like any other failure. Each failure with retryCount above 0 uses one
     * retry, sleeps, and calls this method again; with retryCount 2 that means three attempts
     * before the final NwsParserException. Thread.sleep and the recursive call sit in the catch
     * block, so InterruptedException and the inner call's exception pass straight out.
     */
    @Throws(NwsParserException::class, InterruptedException::class)
    fun fetchBody(
        webService: WebService,
        url: String,
        timeout: Long,
        useCache: Boolean
    ): StringBuilder? {
        try {
            // fetch file
            val stream: InputStream?
            val importance = WeatherServers.getServerName(2)

            val headers = HashMap<String, String>()
            headers["User-Agent"] = userAgent
            // The header map carries only User-Agent, set from the userAgent field that
            // getWeatherData assigns.
            val response = webService.getResponse(url, timeout, "network_weather", importance, useCache, headers)
            // raw() is the OkHttp response; isSuccessful holds for 2xx codes only.
            if (response != null && response.raw().isSuccessful) {
                stream = (response.body() as ResponseBody?)?.byteStream()
            } else if (response != null) {
                throw NwsParserException(
                    "error code: ${response.raw().code}",
                    Exception(response.raw().message)
                )
            } else {
                stream = null
            }
            if (stream == null) {
                return null
            }

            val sb = StringBuilder()
            // InputStreamReader without a charset decodes with the platform default charset.
            val reader = InputStreamReader(stream)
            val bufferSize = 1024 * 36
            val buffer = CharArray(bufferSize)

            // Reads in 36K-character chunks until read returns -1 at end of stream, appending only
            // the chars actually read.
            while (true) {
                val read = reader.read(buffer)
                if (read == -1) {
                    break
                }
                sb.append(buffer, 0, read)
            }

            // Reached only after a full read; if reading throws, the streams are left to the retry
            // path unclosed.
            stream.close()
            reader.close()

            return sb
        } catch (e: Exception) {
            if (retryCount > 0) {
                retryCount--
                Thread.sleep(retryDelayMillis)
                return fetchBody(webService, url, timeout, useCache)
            }
            throw NwsParserException(url, e)
        }
    }

    /**
     * Sets parameters that parser needs to access
     * while loading the weather data
     *
     * @param webService The webService to use
     * @param location   The location to load weather data for
     * @param helper     The remote configuration helper
     */
    fun getWeatherData(
        webService: WebService,
        timeout: Int,
        location: MyManualLocation,
        useCache: Boolean,
        userAgent: String,
        helper: RcHelper
    ): WeatherDataV2? {
        // Entry point: stores the settings used by fetchBody and the parse methods, then runs
        // points lookup, daily forecast, hourly forecast, grid data and current condition in that
        // order. Returns null on any failure, and the unchanged weatherData when the points body
        // is null.
        this.webService = webService
        this.useCache = useCache
        this.timeout = timeout
        this.location = location
        this.userAgent = userAgent

        // Remote config sets both retry settings; a null read means no retries and a 3000 ms
        // delay.
        retryCount = helper.remoteConfig.getLong("server_request_retry_times")?.toInt() ?: 0
        retryDelayMillis = helper.remoteConfig.getLong("server_request_retry_delay_millis")?.toLong() ?: 3000L

        val sb: StringBuilder?
        try {
            val latLon = roundLatLon(
                location.latitude,
                location.longitude, 2
            )
            // The points lookup by rounded latitude and longitude. Any spaces in the formatted
            // numbers are encoded as %20.
            val detailsUrl = "https://api.weather.gov/points/${latLon.first},${latLon.second}"
                .replace(" ", "%20")
            sb = fetchBody(webService, detailsUrl, timeout.toLong(), useCache)
        } catch (e: Exception) {
            // log exception here
            LogHelper.logException(e)
            return null
        }
        if (sb == null) {
            // nothing was received, return the current data
            return weatherData
        }

        // Parse grid data
        val detailedForecastUrl: String
        val hourlyForecastUrl: String
        val nwsGridUrl: String
        try {
            val jsonRoot = JSONObject(sb.toString())
            // All three URLs come from the points document's properties; a missing key gives an
            // empty string.
            detailedForecastUrl = getStringOrDefault("forecast", "", jsonRoot.getJSONObject("properties"))
            hourlyForecastUrl = getStringOrDefault("forecastHourly", "", jsonRoot.getJSONObject("properties"))
            // this is the weather grid
            nwsGridUrl = getStringOrDefault("forecastGridData", "", jsonRoot.getJSONObject("properties"))

            // Only the two forecast URLs are checked here. A grid URL that cannot be fetched makes
            // parseGridData throw, which the catch below turns into null.
            if (detailedForecastUrl.isEmpty() || hourlyForecastUrl.isEmpty()) {
                return null
            }

            // Detailed forecast cannot be loaded
            if (!parseForecast(detailedForecastUrl)) {
                return null
            }
            // Hourly forecast cannot be loaded
            if (!parseHourlyForecast(hourlyForecastUrl)) {
                return null
            }
            // Must run after parseHourlyForecast, since it only writes into existing hourly slots.
            parseGridData(nwsGridUrl)
            fillCurrentCondition()

            // try to fill first forecast's day temperature
            weatherData.getFirstForecastCondition()?.let {
                if (it.tempMaxCelsius == -1000.0f) {
                    if (location.weatherData != null &&
                        (location.weatherData.forecastConditions[0] as WeatherForecastConditionV2).localDate ==
                        (weatherData.forecastConditions[0] as WeatherForecastConditionV2).localDate
                    ) {
                        it.tempMaxCelsius = (location.weatherData.forecastConditions[0] as WeatherForecastConditionV2).tempMaxCelsius
                    } else {
                        var t = -1000
                        filterHourlyByDate(
                            it.localDate,
                            weatherData
                                .getDetailedCondition(0)
                                .hourlyConditions
                        ).forEach { hc ->
                            val ti = hc.tempCelsius.toInt()
                            if (ti > t) t = ti
                        }
                        // Still -1000 means no hourly entry had this date, so the maximum stays
                        // unset.
                        if (t != -1000) {
                            it.tempMaxCelsius = t.toFloat()
                        }
                    }
                }
            }

            // try to fill last forecast's night temperature
            weatherData.getLastForecastCondition()?.let {
                if (it.tempMinCelsius == -1000.0f) {
                    var t = 1000
                    filterHourlyByDate(
                        it.localDate,
                        weatherData
                            .getDetailedCondition(0)
                            .hourlyConditions
                    ).forEach { hc ->
                        val ti = hc.tempCelsius.toInt()
                        if (ti < t) t = ti
                    }
                    if (t != 1000) {
                        it.tempMinCelsius = t.toFloat()
                    }
                }
            }

            return weatherData
        } catch (e: Exception) {
            // log exception
            LogHelper.logException(e)
            return null
        }
    }

    /**
     * Fill the current condition from the first hourly condition and the first forecast day
     */
    fun fillCurrentCondition() {
        // Needs at least one forecast day and one hourly entry. Any exception, such as the
        // todayForecast!! check failing, is printed, and the fields already set stay set.
        val prefix = elIdYeINxiRx.GNiXMewTTofZ
        try {
            val currentCondition: WeatherCurrentConditionV2 = weatherData.getCurrentCondition()
            val todayForecast: WeatherForecastConditionV2? = weatherData.getFirstForecastCondition()
            val hourlyCondition: WeatherHourlyCondition = weatherData.getDetailedCondition(0)
                .getHourlyCondition(0)
            currentCondition.localDate = hourlyCondition.localDate
            currentCondition.conditionId = hourlyCondition.conditionId
            currentCondition.description = hourlyCondition.description
            currentCondition.dayofWeek = ""
            currentCondition.sunrise = Calendar.getInstance()
            currentCondition.sunset = Calendar.getInstance()
            // Copies the times into fresh Calendar objects, so later changes to the current
            // condition do not touch the forecast day's Calendars.
            currentCondition.sunrise.setTime(todayForecast!!.sunrise.getTime())
            currentCondition.sunset.setTime(todayForecast.sunset.getTime())
            currentCondition.moonrise = Calendar.getInstance()
            currentCondition.moonset = Calendar.getInstance()
            currentCondition.moonrise.setTime(todayForecast.moonrise.getTime())
            currentCondition.moonset.setTime(todayForecast.moonset.getTime())
            currentCondition.iconURL = ""
            currentCondition.moonPhase = ""
            currentCondition.moonPhaseDesc = ""
            currentCondition.windConditionKmph = hourlyCondition.windSpeedKmph + " kmph " +
                    hourlyCondition.windShort
            currentCondition.observation_city = ""
            currentCondition.observation_city_name = ""
            currentCondition.observation_location = ""
            currentCondition.uvIndex = ""
            currentCondition.pressureTendency = ""
            currentCondition.barometer = ""
            // A temperature that will not parse is reported with its text and replaced by 0.
            currentCondition.tempCelsius = try {
                hourlyCondition.tempCelsius.trim().toFloat()
            } catch (e: NumberFormatException) {
                LogHelper.withMessage(
                    prefix +
                            hourlyCondition.tempCelsius + "'"
                ).recordException(
                    NwsParserException(
                        prefix +
                                hourlyCondition.tempCelsius + "'", e
                    )
                )
                0.0f
            }
            currentCondition.humidity = hourlyCondition.humidity
            // Falls back to the temperature as text when the dew point calculation throws.
            currentCondition.dewPointCelsius = try {
                "" + BaseWeatherUtilities.calculateDewPoint(
                    currentCondition.tempCelsius,
                    currentCondition.humidity
                )
            } catch (e: Exception) {
                "" + currentCondition.tempCelsius
            }
            currentCondition.windSpeedKmph = hourlyCondition.windSpeedKmph
            currentCondition.windDir = hourlyCondition.windDir
            currentCondition.windShort = hourlyCondition.windShort
            // Holds the grid gust when parseGridData covered the first hour, otherwise the "0" set
            // by parseHourlyForecast.
            currentCondition.windGustKmph = hourlyCondition.windGustKmph
            currentCondition.windLong = ""
            currentCondition.pressureMb = hourlyCondition.pressureMb
            currentCondition.pressureCityLevelMb = hourlyCondition.pressureCityLevelMb
            currentCondition.pressureTendency = ""
            // Comes from parseGridData's visibility pass; it stays at whatever
            // WeatherHourlyCondition starts with when no grid interval covered the first hour.
            currentCondition.visibility = hourlyCondition.visibilityKm
            currentCondition.uvIndex = hourlyCondition.uvIndex
            val tempCelsius = hourlyCondition.tempCelsius
            var windChillCelsius = hourlyCondition.windChillCelsius
            val heatIndex = hourlyCondition.heatIndex
            // Same feels-like rule as in parseHourlyForecast: heat index when the wind chill
            // rounds to the temperature, otherwise the wind chill.
            currentCondition.feelsLikeCelsius = try {
                if (tempCelsius.toFloat().roundToInt() == windChillCelsius.toFloat().roundToInt())
                    heatIndex else windChillCelsius
            } catch (_: NumberFormatException) {
                heatIndex
            }
            currentCondition.timezoneNormalized = ""
            currentCondition.skyDesc = "15"
            currentCondition.sky = ""
            currentCondition.precipitationProb = hourlyCondition.precipitationProb
            currentCondition.precipitationMM = hourlyCondition.precipitationMM
            currentCondition.temperature = ""
            currentCondition.moonPercentIlluminated = ""
            currentCondition.moonAge = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Builds yyMMdd from the digits at positions 2-3, 5-6 and 8-9 of a yyyy-MM-dd... string,
         * so the date as written is kept whatever the offset. A string too short for those
         * substrings gives today's date in the device zone.
         */
        @JvmStatic
        fun compactDate(dateString: String): String {
            return try {
                dateString.substring(2, 4) +
                        dateString.substring(5, 7) +
                        dateString.substring(8, 10)
            } catch (_: Exception) {
                SimpleDateFormat("yyMMdd", Locale.US)
                    .format(Calendar.getInstance().time)
            }
        }

        /**
         * Exact string match on localDate keys. Keeps the input order, returns a new list, and
         * gives an empty list when no hour matches.
         */
        @JvmStatic
        fun filterHourlyByDate(
            dateKey: String,
            hourlyConditions: ArrayList<WeatherHourlyCondition>
        ): ArrayList<WeatherHourlyCondition> {
            val filteredHourlyConditions = ArrayList<WeatherHourlyCondition>()
            for (weatherHourlyCondition in hourlyConditions) {
                if (weatherHourlyCondition.localDate == dateKey) {
                    filteredHourlyConditions.add(weatherHourlyCondition)
                }
            }
            return filteredHourlyConditions
        }

        /**
         * Converts mph to kmph.
         *
         * @param mph some value in mph, it could be something like "4 to 9", or "4"
         * @return value converted to kmph
         */
        @JvmStatic
        fun mphToKmph(mph: String): Int {
            try {
                var mphString = mph
                mphString = mphString.replace("mph", "")
                mphString = mphString.trim { it <= ' ' }
                mphString = mphString.lowercase(Locale.getDefault())
                // Splitting on "to" separates the two ends of a range. Only the first two parts
                // are used when there are more.
                val strings = mphString.split("to".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (strings.size == 1) {
                    val beginMph = strings[0].trim { it <= ' ' }.toInt()
                    return (beginMph * 1.60934).toInt()
                } else if (strings.size > 1) {
                    val beginMph = strings[0].trim { it <= ' ' }.toInt()
                    val endMph = strings[1].trim { it <= ' ' }.toInt()
                    return ((beginMph + endMph) / 2.0.toFloat() * 1.60934f).toInt()
                }
            } catch (_: NumberFormatException) {
            }
            return 0
        }

        /**
         * Returns the field as an Int, or 0 when the key is missing or its text is not a whole
         * number; for example "72" gives 72 and "72.5" gives 0.
         */
        @JvmStatic
        fun parseIntField(node: JSONObject, fieldName: String): Int {
            // check if key exists
            // get value
            val result = getStringOrDefault(fieldName, "0", node)
            try {
                return if (node.has(fieldName)) {
                    var temp = fieldName.replace(".", ",")
                    if (temp.indexOf(",") > 0) {
                        temp = temp.split(",").toTypedArray()[0]
                    }
                    result.toInt()
                } else {
                    0
                }
            } catch (_: Exception) {
            }
            return 0
        }

        /**
         * Returns def when the key is missing, when getString throws JSONException, or when the
         * value equals feoqHnf.fPV. Otherwise the value's string form is returned.
         */
        @JvmStatic
        fun getStringOrDefault(key: String, def: String, mainNode: JSONObject): String {
            try {
                if (mainNode.has(key)) {
                    var result = mainNode.getString(key)
                    if (result != null) {
                        if (result == feoqHnf.fPV) result = def
                    } else result = def
                    return result
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return def
        }

        /**
         * Reads year, month, day, hour and minute from fixed positions into a device-zone
         * Calendar, dropping seconds and the offset. The month is shifted down by 1 because
         * Calendar months start at 0. "" and "null" give the current time; other short or
         * non-numeric input throws.
         */
        @JvmStatic
        fun parseTimeMillis(input: String): Long {
            val calendar = Calendar.getInstance()
            if ((input == "") || (input == "null")) return calendar.timeInMillis
            calendar.set(Calendar.YEAR, input.substring(0, 4).toInt())
            calendar.set(Calendar.MONTH, input.substring(5, 7).toInt() - 1)
            calendar.set(Calendar.DAY_OF_MONTH, input.substring(8, 10).toInt())
            calendar.set(Calendar.HOUR_OF_DAY, input.substring(11, 13).toInt())
            calendar.set(Calendar.MINUTE, input.substring(14, 16).toInt())
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

        /**
         * Maps the 16 upper-case compass names to fixed values. Any other text, including lower
         * case or an empty string, gives 0.
         */
        @JvmStatic
        fun compassToDegrees(compassDir: String): Int {
            when (compassDir) {
                "N" -> return 5
                "NNE" -> return 30
                "NE" -> return 50
                "ENE" -> return 70
                "E" -> return 100
                "ESE" -> return 120
                "SE" -> return 140
                "SSE" -> return 160
                "S" -> return 190
                "SSW" -> return 210
                "SW" -> return 230
                "WSW" -> return 250
                "W" -> return 280
                "WNW" -> return 300
                "NW" -> return 320
                "NNW" -> return 340
            }
            return 0
        }

        /**
         * Null, "" and "null" all give today's key. Otherwise parseTimeMillis and the formatter
         * both work in the device zone, so the key keeps the wall-clock date as written in the
         * string.
         */
        @JvmStatic
        fun toDateKey(value: String?): String {
            val calendar = Calendar.getInstance()
            val fixed = "${value ?: ""}"
            if ((fixed == "") || (fixed == "null")) return SimpleDateFormat(
                "yyMMdd",
                Locale.ENGLISH
            ).format(calendar.time)
            calendar.timeInMillis = parseTimeMillis(fixed)
            return SimpleDateFormat(
                "yyMMdd",
                Locale.ENGLISH
            ).format(calendar.time)
        }
    }
}
