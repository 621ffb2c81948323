package com.zalrotra.weather.parsers.aemet

import android.content.Context
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.common.weather.WeatherParserException
import com.zalrotra.config.RcHelper
import com.zalrotra.logger.LogHelper
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherDetailedConditionV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.cos
import kotlin.math.ln
import org.json.JSONArray
import org.json.JSONObject

/**
 * Forecasts of AEMET (Spain's weather service) from its OpenData API, for Spanish locations.
 *
 * AEMET forecasts are per municipality: [findStation] finds the one nearest to the location and
 * [getProvinceCode] gives its INE code ("28079": province 28, municipality 079), which the
 * hourly and daily requests take. Every request is two steps: the API answers
 * {"estado": 200, "datos": "https://..."} and the data is behind the "datos" URL. The API key is
 * the remote value "app_aemet_api_key".
 *
 * The data is merged into a WeatherDataV2 that may already hold another provider's forecast:
 * AEMET's values replace the others, and what AEMET does not give (pressure, visibility, sun and
 * moon times) is kept.
 */
@Singleton
class AemetParser @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webService: WebService,
    private val rcHelper: RcHelper
) {

    /**
     * [id] is AEMET's string, such as "id28079"; the position is in decimal degrees.
     */
    private class Municipality(val id: String, val latitude: Double, val longitude: Double)

    /** The municipality list, downloaded once per process. */
    @Volatile
    private var municipalities: List<Municipality>? = null

    /**
     * The id ("id28079") of the AEMET municipality nearest to [location]. Throws
     * WeatherParserException when the list cannot be loaded or is empty.
     */
    fun findStation(location: MyManualLocation, forceRefresh: Boolean): String {
        // Loaded on first use only. [forceRefresh] affects just that load, and later calls reuse
        // the same list for the rest of the process.
        val list = municipalities ?: loadMunicipalities(forceRefresh).also { municipalities = it }
        // equirectangular distance is enough to compare nearby points
        val cosLat = cos(Math.toRadians(location.latitude))
        // Empty only if the list is empty, and [loadMunicipalities] already throws in that case.
        val nearest = list.minByOrNull {
            val dLat = it.latitude - location.latitude
            val dLon = (it.longitude - location.longitude) * cosLat
            dLat * dLat + dLon * dLon
        } ?: throw WeatherParserException("AEMET: no municipalities")
        return nearest.id
    }

    /** The INE code that the forecast requests take: the digits of a municipality id ("id28079" gives "28079"). */
    fun getProvinceCode(council: String): String = council.filter { it.isDigit() }

    /**
     * Replaces the hourly forecast of [weatherData] with AEMET's for municipality [code], from
     * the current hour on. Hours that the old forecast also had keep its pressure, visibility,
     * UV index and cloud cover. Throws when the download or the parsing fails.
     */
    fun parseHourlyForecast(weatherData: WeatherDataV2, code: String, forceRefresh: Boolean) {
        // The answer is an array whose first element holds the municipality's forecast by day.
        val days = JSONArray(fetchData(HOURLY_PATH + code, FORECAST_CACHE_MINUTES, forceRefresh))
            .getJSONObject(0).getJSONObject("prediccion").getJSONArray("dia")

        val zone = getTimeZone(code)
        val now = Calendar.getInstance(zone)
        // A fixed-width key compared as a string, so it orders by time. For example, 6 May 2024 at
        // 14:00 gives "24050614".
        val nowKey = SimpleDateFormat("yyMMddHH", Locale.US).apply { timeZone = zone }.format(now.time)

        // Keyed as "date-hour" with an unpadded hour ("240506-7"), which is the same form used for
        // lookup below.
        val previous = HashMap<String, WeatherHourlyCondition>()
        weatherData.detailedConditions.forEach { d ->
            d.hourlyConditions.forEach { previous["${it.localDate}-${it.localTime}"] = it }
        }

        val hours = ArrayList<WeatherHourlyCondition>()
        for (i in 0 until days.length()) {
            val day = days.getJSONObject(i)
            val date = toDateKey(day.getString("fecha"))

            val sky = byHour(day.optJSONArray("estadoCielo"))
            val temperature = byHour(day.optJSONArray("temperatura"))
            val feelsLike = byHour(day.optJSONArray("sensTermica"))
            val humidity = byHour(day.optJSONArray("humedadRelativa"))
            val precipitation = byHour(day.optJSONArray("precipitacion"))
            val snow = byHour(day.optJSONArray("nieve"))
            val probability = day.optJSONArray("probPrecipitacion")
            // One array holds two kinds of entries per "periodo": those with "direccion" are wind,
            // the others are gusts.
            val wind = HashMap<Int, JSONObject>()
            val gusts = HashMap<Int, String>()
            day.optJSONArray("vientoAndRachaMax")?.let { array ->
                for (j in 0 until array.length()) {
                    val item = array.getJSONObject(j)
                    val hour = item.optString("periodo").toIntOrNull() ?: continue
                    if (item.has("direccion")) wind[hour] = item else gusts[hour] = item.optString("value")
                }
            }

            // Only hours with a temperature become forecast hours; they are added in ascending
            // order.
            for (hour in temperature.keys.sorted()) {
                // Hours before the current one are skipped. "240506" + "07" is compared with a key
                // such as "24050614".
                if (date + String.format(Locale.US, "%02d", hour) < nowKey) continue
                val old = previous["$date-$hour"]
                val h = WeatherHourlyCondition()
                h.localDate = date
                h.localTime = hour
                h.utcTime = hour

                val skyCode = sky[hour]?.optString("value") ?: ""
                // A trailing "n" on the sky code marks night, for example "13n".
                val night = skyCode.endsWith("n")
                h.conditionId = getConditionId(skyCode, night)
                h.description = WeatherConditions.getConditionDescription(context, h.conditionId, night)

                h.tempCelsius = temperature[hour]?.optString("value") ?: ""
                h.temperatureText = ""
                // A blank or missing feels-like value falls back to the temperature.
                h.feelsLikeCelsius = feelsLike[hour]?.optString("value")?.takeIf { it.isNotBlank() } ?: h.tempCelsius
                h.humidity = humidity[hour]?.optString("value") ?: ""
                h.dewPointCelsius = dewPoint(h.tempCelsius, h.humidity)
                // AEMET gives one sensation value, so heat index and wind chill both copy it.
                h.heatIndex = h.feelsLikeCelsius
                h.windChillCelsius = h.feelsLikeCelsius

                // Precipitation counts rain only; snow is kept apart in [snowfallMm].
                h.rainfallMm = amount(precipitation[hour]?.optString("value"))
                h.snowfallMm = amount(snow[hour]?.optString("value"))
                h.precipitationMM = h.rainfallMm
                h.precipitationProb = probabilityAt(probability, hour)

                // An hour without a wind entry keeps the wind defaults of a new
                // [WeatherHourlyCondition].
                wind[hour]?.let {
                    val direction = it.optJSONArray("direccion")?.optString(0) ?: ""
                    h.windShort = toCompass(direction)
                    h.windDir = toDegrees(direction)
                    h.windSpeedKmph = it.optJSONArray("velocidad")?.optString(0) ?: "0"
                }
                h.windGustKmph = gusts[hour]?.takeIf { it.isNotBlank() } ?: "0"
                h.windGusts = h.windGustKmph

                // AEMET has no pressure, visibility, UV or cloud cover, so the same hour of the
                // earlier forecast supplies them; otherwise they are blank, or "0" for UV.
                h.pressureMb = old?.pressureMb ?: ""
                h.pressureCityLevelMb = old?.pressureCityLevelMb ?: ""
                h.visibilityKm = old?.visibilityKm ?: ""
                h.uvIndex = old?.uvIndex ?: "0"
                h.cloudCover = old?.cloudCover ?: ""
                h.chanceOfOvercast = ""
                hours.add(h)
            }
        }
        // An answer whose hours are all past counts as a failure, and the old forecast is left
        // untouched.
        if (hours.isEmpty()) throw WeatherParserException("AEMET hourly $code: no hours")

        // All hours go into a single detailed day, dated and named by the first hour, even when
        // they span several days.
        val detailed = WeatherDetailedConditionV2()
        detailed.hourlyConditions.addAll(hours)
        detailed.localDate = hours[0].localDate
        val first = Calendar.getInstance(zone).apply { time = parseDateKey(hours[0].localDate, zone) }
        detailed.dayofWeekLocal = first[Calendar.DAY_OF_WEEK]
        detailed.dayofWeekUtc = detailed.dayofWeekLocal
        detailed.weekdayLocal = BaseWeatherUtilities.getWeekdayName(detailed.dayofWeekLocal)
        detailed.weekdayUtc = detailed.weekdayLocal
        // Replaces, not merges: the earlier provider's hours are gone after this.
        weatherData.detailedConditions.clear()
        weatherData.detailedConditions.add(detailed)
    }

    /**
     * Merges AEMET's daily forecast for municipality [code] into [weatherData]: a day with the
     * same date is updated, other days are added, and the list is kept in date order. New days
     * get sun and moon times computed for [location]; a location without a time zone gets the
     * Spanish one. Throws when the download or the parsing fails.
     */
    fun parseDailyForecast(
        weatherData: WeatherDataV2,
        code: String,
        location: MyManualLocation,
        forceRefresh: Boolean
    ) {
        val days = JSONArray(fetchData(DAILY_PATH + code, FORECAST_CACHE_MINUTES, forceRefresh))
            .getJSONObject(0).getJSONObject("prediccion").getJSONArray("dia")

        val zone = getTimeZone(code)
        // The caller's location is changed here. The zone set here is later used for sun times and
        // [populateCurrentConditions].
        if (location.timezone.isNullOrBlank()) {
            location.timezone = zone.id
            location.timezoneNormalized = zone.id
        }
        val today = SimpleDateFormat("yyMMdd", Locale.US).apply { timeZone = zone }.format(Calendar.getInstance(zone).time)

        for (i in 0 until days.length()) {
            val day = days.getJSONObject(i)
            val date = toDateKey(day.getString("fecha"))
            // "yyMMdd" keys compare as strings in date order, so past days are skipped.
            if (date < today) continue

            // A day already present, possibly from another provider, is updated in place.
            var f = weatherData.forecastConditions.firstOrNull { it.localDate == date }
            val isNew = f == null
            if (f == null) {
                f = WeatherForecastConditionV2()
                f.localDate = date
                weatherData.forecastConditions.add(f)
            }
            val cal = Calendar.getInstance(zone).apply { time = parseDateKey(date, zone) }
            f.dayofWeekInt = cal[Calendar.DAY_OF_WEEK]
            f.weekday = BaseWeatherUtilities.getWeekdayName(f.dayofWeekInt)
            f.dayofWeek = f.weekday

            day.optJSONObject("temperatura")?.let {
                // A value that is not a number keeps the day's earlier value.
                f.tempMaxCelsius = it.optString("maxima").toFloatOrNull() ?: f.tempMaxCelsius
                f.tempMinCelsius = it.optString("minima").toFloatOrNull() ?: f.tempMinCelsius
            }
            // -1000 marks a missing temperature on a new day; the dew point step below checks for
            // it.
            if (isNew && day.optJSONObject("temperatura") == null) {
                f.tempMaxCelsius = -1000f
                f.tempMinCelsius = -1000f
            }

            val skyCode = pickPeriod(day.optJSONArray("estadoCielo"))?.optString("value") ?: ""
            f.conditionId = getConditionId(skyCode, false)
            f.description = WeatherConditions.getConditionDescription(context, f.conditionId, false)
            f.descriptionNight = WeatherConditions.getConditionDescription(context, f.conditionId, true)
            // AEMET gives no icon URL, so the condition id decides the icon.
            f.iconURL = ""

            f.precipitationProb = dailyProbability(day.optJSONArray("probPrecipitacion"))
            // Summed from the hourly forecast of that date, so the hourly parse must run first.
            // Otherwise the result is "0.0".
            if (isNew || f.precipitationMm.isBlank()) {
                f.precipitationMm = sumPrecipitation(weatherData, date)
            }

            pickPeriod(day.optJSONArray("viento"))?.let {
                val direction = it.optString("direccion")
                f.windShort = toCompass(direction)
                f.windDir = toDegrees(direction)
                f.windSpeedKmph = it.optString("velocidad").ifBlank { "0" }
            }
            // Blank when AEMET gives no gust for the day.
            f.windGust = pickPeriod(day.optJSONArray("rachaMax"))?.optString("value") ?: ""

            // Mean of the day's maximum and minimum, truncated. For example, 85 and 60 give 72.5,
            // stored as "72".
            average(day.optJSONObject("humedadRelativa"))?.let { f.humidity = it.toInt().toString() }
            average(day.optJSONObject("sensTermica"))?.let { f.feelsLikeCelsius = it.toString() }
            if (day.has("uvMax")) f.uvIndex = day.optString("uvMax")
            // Uses the mean of max and min as the temperature; skipped while either is the -1000
            // marker.
            if (f.tempMaxCelsius > -1000f && f.tempMinCelsius > -1000f) {
                f.dewPointCelsius = dewPoint(((f.tempMaxCelsius + f.tempMinCelsius) / 2f).toString(), f.humidity)
            }
            // Fields AEMET does not give are set only on new days, so an existing day keeps
            // another provider's values.
            if (isNew) {
                f.pressureMb = ""
                f.pressureCityLevelMb = ""
                f.pressureTendency = ""
                f.rainfallMM = f.precipitationMm
                f.snowfallMM = "0"
            }
            // Computed only when a time is missing, so times already present are kept.
            if (f.sunrise == null || f.sunset == null || f.moonrise == null || f.moonset == null) {
                BaseWeatherUtilities.setSunAndMoonTimes(f, location.latitude, location.longitude, location.timezone)
            }
        }
        // "yyMMdd" keys sort as strings in date order.
        weatherData.forecastConditions.sortBy { it.localDate }
    }

    /**
     * Fills the current condition of [weatherData] from its hourly forecast hour that holds now
     * (in [location]'s time zone), else its first hour: condition, temperatures, humidity, wind
     * and precipitation; the other fields stay. Missing sun and moon times come from today's
     * forecast day. [index] is the location's position, named in the report when there is no
     * hour to use.
     */
    fun populateCurrentConditions(weatherData: WeatherDataV2, location: MyManualLocation, index: Int) {
        val zone = TimezoneUtilities.getTimeZone(location.timezone)
        val now = Calendar.getInstance(zone)
        // The same "yyMMdd" form as the hours' localDate.
        val date = SimpleDateFormat("yyMMdd", Locale.US).apply { timeZone = zone }.format(now.time)
        val hour = now[Calendar.HOUR_OF_DAY]

        val hours = weatherData.detailedConditions.flatMap { it.hourlyConditions }
        // When no hour matches now, the first forecast hour stands in.
        val h = hours.firstOrNull { it.localDate == date && it.localTime == hour } ?: hours.firstOrNull()
        if (h == null) {
            // The current condition is left unchanged when there are no hours at all.
            LogHelper.withMessage("AEMET location $index: no hourly data")
                .log(WeatherParserException("AEMET: no hour for the current conditions"))
            return
        }

        val c = weatherData.currentCondition
        c.localDate = h.localDate
        c.conditionId = h.conditionId
        c.description = h.description
        // A temperature that is not a number keeps the previous value.
        c.tempCelsius = h.tempCelsius.toFloatOrNull() ?: c.tempCelsius
        c.feelsLikeCelsius = h.feelsLikeCelsius
        c.humidity = h.humidity
        c.dewPointCelsius = h.dewPointCelsius
        c.windSpeedKmph = h.windSpeedKmph
        c.windDir = h.windDir
        c.windShort = h.windShort
        c.windGustKmph = h.windGustKmph
        // For example, "15 kmph SW".
        c.windConditionKmph = "${h.windSpeedKmph} kmph ${h.windShort}"
        c.precipitationMM = h.precipitationMM
        c.precipitationProb = h.precipitationProb
        c.iconURL = ""
        if (c.timezoneNormalized.isNullOrBlank()) {
            c.timezoneNormalized = TimezoneUtilities.normalizeTimezone(location.timezone)
        }

        // Uses today's forecast day, or the first day when today is missing.
        val today = weatherData.forecastConditions.firstOrNull { it.localDate == date }
            ?: weatherData.firstForecastCondition
        if (today != null) {
            // Clones, so the current condition and the forecast day never share one Calendar
            // object.
            if (c.sunrise == null) c.sunrise = copy(today.sunrise)
            if (c.sunset == null) c.sunset = copy(today.sunset)
            if (c.moonrise == null) c.moonrise = copy(today.moonrise)
            if (c.moonset == null) c.moonset = copy(today.moonset)
        }
    }

    // region download

    private fun loadMunicipalities(forceRefresh: Boolean): List<Municipality> {
        val array = JSONArray(fetchData(MUNICIPALITIES_PATH, MUNICIPALITIES_CACHE_MINUTES, forceRefresh))
        val list = ArrayList<Municipality>(array.length())
        for (i in 0 until array.length()) {
            // Entries without a numeric "latitud_dec" or "longitud_dec", or without an id, are
            // skipped.
            val item = array.optJSONObject(i) ?: continue
            val id = item.optString("id")
            val lat = item.optString("latitud_dec").toDoubleOrNull() ?: continue
            val lon = item.optString("longitud_dec").toDoubleOrNull() ?: continue
            if (id.isNotBlank()) list.add(Municipality(id, lat, lon))
        }
        if (list.isEmpty()) throw WeatherParserException("AEMET: empty municipality list")
        return list
    }

    /**
     * The data of API [path]: the first request gives the "datos" URL, whose text is returned. An
     * answer that already is the data (a JSON array) is returned as is. When the data URL of a
     * cached first answer no longer works, the first request is repeated from the network.
     */
    private fun fetchData(path: String, cacheMinutes: Int, forceRefresh: Boolean): String {
        // The key is URL-encoded, so any characters it holds survive in the query string.
        val url = BASE_URL + path + "?api_key=" +
                URLEncoder.encode(rcHelper.remoteConfig.getString(KEY_API_KEY), "UTF-8")
        val first = fetchText(url, cacheMinutes, forceRefresh)
        // An answer that is already the data is returned without a second request.
        if (first.trimStart().startsWith("[")) return first
        return try {
            // Both requests use the same cache time, so a cached first answer can point to a data
            // URL that has since stopped working.
            fetchText(dataUrl(first, path), cacheMinutes, forceRefresh)
        } catch (e: WeatherParserException) {
            // A forced refresh already came from the network, so it is not retried.
            if (forceRefresh) throw e
            fetchText(dataUrl(fetchText(url, cacheMinutes, true), path), cacheMinutes, true)
        }
    }

    private fun dataUrl(answer: String, path: String): String {
        val json = JSONObject(answer)
        // A missing "estado" counts as 200; only "datos" then decides.
        val status = json.optInt("estado", 200)
        val dataUrl = json.optString("datos")
        if (status != 200 || dataUrl.isBlank()) {
            throw WeatherParserException("AEMET $path: estado=$status ${json.optString("descripcion")}")
        }
        return dataUrl
    }

    private fun fetchText(url: String, cacheMinutes: Int, forceRefresh: Boolean): String {
        val response = webService.getResponse(
            url, cacheMinutes, "network_weather", "AEMET", forceRefresh,
            mapOf("Accept" to "application/json")
        ) ?: throw WeatherParserException("AEMET: no response")
        if (!response.isSuccessful) {
            // Closed so the connection is released before throwing.
            response.errorBody()?.close()
            throw WeatherParserException("AEMET: error code ${response.code()} ${response.message()}")
        }
        // use() closes the body once it has been read.
        return response.body()?.use { it.string() } ?: throw WeatherParserException("AEMET: empty response")
    }

    // endregion

    // region values

    /** Entries of an hourly array keyed by their "periodo" hour ("07" gives 7). */
    private fun byHour(array: JSONArray?): Map<Int, JSONObject> {
        val map = HashMap<Int, JSONObject>()
        if (array == null) return map
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            // Entries without a numeric "periodo" are left out. When two entries share an hour,
            // the later one wins.
            val hour = item.optString("periodo").toIntOrNull() ?: continue
            map[hour] = item
        }
        return map
    }

    /**
     * The probability of the six-hour window ("0814" is 08:00 to 14:00, "2002" wraps past
     * midnight) that holds [hour]; "0" when none does.
     */
    private fun probabilityAt(array: JSONArray?, hour: Int): String {
        if (array == null) return "0"
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            val period = item.optString("periodo")
            // Only four-digit windows are used; other entries are skipped.
            if (period.length != 4) continue
            val start = period.substring(0, 2).toIntOrNull() ?: continue
            val end = period.substring(2, 4).toIntOrNull() ?: continue
            // "2002" wraps past midnight: hours 20 to 23 and 0 to 1 are inside, and 2 is not.
            // Equal start and end give every hour.
            val inside = if (start < end) hour in start until end else hour >= start || hour < end
            // The first window holding the hour wins; a blank value counts as "0".
            if (inside) return item.optString("value").ifBlank { "0" }
        }
        return "0"
    }

    /**
     * The entry of a daily array for the whole day ("00-24", or no "periodo" in the later days)
     * when it has a value, else the first of the half and quarter days that has one.
     */
    private fun pickPeriod(array: JSONArray?): JSONObject? {
        if (array == null || array.length() == 0) return null
        val items = (0 until array.length()).mapNotNull { array.optJSONObject(it) }
        // Wind entries have "direccion" rather than "value", and that also counts as a value.
        fun hasValue(o: JSONObject) = o.optString("value").isNotBlank() ||
                o.optString("direccion").isNotBlank()
        // Whole day first, then half days, then quarter days.
        for (period in listOf("00-24", "12-24", "00-12", "12-18", "06-12", "18-24", "00-06")) {
            // An entry without "periodo" counts as the whole day.
            items.firstOrNull { it.optString("periodo", "00-24") == period && hasValue(it) }?.let { return it }
        }
        // When no entry has a value, the first entry is still returned.
        return items.firstOrNull { hasValue(it) } ?: items.first()
    }

    /** The whole-day precipitation probability, else the highest of the day's windows. */
    private fun dailyProbability(array: JSONArray?): String {
        val whole = pickPeriod(array)
        // Only a real whole-day entry counts here, not a half or quarter day that [pickPeriod]
        // chose instead.
        if (whole != null && whole.optString("periodo", "00-24") == "00-24" && whole.optString("value").isNotBlank()) {
            return whole.optString("value")
        }
        // The highest window, for example 10, 40 and 25 give "40". "0" when no value is a number.
        var max = 0
        if (array != null) {
            for (i in 0 until array.length()) {
                val v = array.optJSONObject(i)?.optString("value")?.toIntOrNull() ?: continue
                if (v > max) max = v
            }
        }
        return max.toString()
    }

    /** Mean of "maxima" and "minima"; null when either is missing. */
    private fun average(obj: JSONObject?): Float? {
        val max = obj?.optString("maxima")?.toFloatOrNull() ?: return null
        val min = obj.optString("minima").toFloatOrNull() ?: return null
        return (max + min) / 2f
    }

    private fun sumPrecipitation(weatherData: WeatherDataV2, date: String): String {
        // One decimal: hours of 0.4 and 1.2 give "1.6", and no hours give "0.0".
        var sum = 0f
        weatherData.detailedConditions.forEach { d ->
            d.hourlyConditions.filter { it.localDate == date }.forEach { sum += it.precipitationMM.toFloatOrNull() ?: 0f }
        }
        return String.format(Locale.US, "%.1f", sum)
    }

    /** "Ip" (inapreciable, a trace) and blanks count as 0 mm. */
    private fun amount(value: String?): String =
        value?.trim()?.takeIf { it.toFloatOrNull() != null } ?: "0"

    /** Magnus formula; "" when temperature or humidity is missing. */
    private fun dewPoint(temp: String, humidity: String): String {
        val t = temp.toDoubleOrNull() ?: return ""
        // Zero or missing humidity gives "", because ln(0) is undefined.
        val rh = humidity.toDoubleOrNull()?.takeIf { it > 0 } ?: return ""
        // At 20 °C and 50 %, alpha is ln(0.5) + 345.4 / 257.7, about 0.647. The dew point is 237.7
        // * 0.647 / 16.623, about "9.3".
        val alpha = ln(rh / 100.0) + 17.27 * t / (237.7 + t)
        return String.format(Locale.US, "%.1f", 237.7 * alpha / (17.27 - alpha))
    }

    /**
     * Calendar.clone() gives a separate copy; null stays null.
     */
    private fun copy(calendar: Calendar?): Calendar? = calendar?.clone() as Calendar?

    // endregion

    companion object {
        private const val BASE_URL = "https://opendata.aemet.es/opendata/api/"
        private const val MUNICIPALITIES_PATH = "maestro/municipios"
        private const val HOURLY_PATH = "prediccion/especifica/municipio/horaria/"
        private const val DAILY_PATH = "prediccion/especifica/municipio/diaria/"
        private const val KEY_API_KEY = "app_aemet_api_key"
        // Forecast answers are cached for an hour.
        private const val FORECAST_CACHE_MINUTES = 60
        // 10080 minutes, one week; the municipality list changes rarely.
        private const val MUNICIPALITIES_CACHE_MINUTES = 7 * 24 * 60

        /** Canary Islands provinces (Las Palmas, Santa Cruz de Tenerife) are an hour behind the mainland. */
        private fun getTimeZone(code: String): TimeZone =
            if (code.startsWith("35") || code.startsWith("38")) TimeZone.getTimeZone("Atlantic/Canary")
            else TimeZone.getTimeZone("Europe/Madrid")

        /** "2024-05-06T00:00:00" gives "240506". */
        private fun toDateKey(fecha: String): String =
            fecha.substring(2, 4) + fecha.substring(5, 7) + fecha.substring(8, 10)

        // Keys come from [toDateKey], so parsing them does not return null.
        private fun parseDateKey(key: String, zone: TimeZone) =
            SimpleDateFormat("yyMMdd", Locale.US).apply { timeZone = zone }.parse(key)!!

        /**
         * AEMET sky codes ("11" clear ... "83" dust haze; "n" marks night) to condition ids;
         * 0 (not available) for blank or unknown codes.
         */
        private fun getConditionId(skyCode: String, night: Boolean): Int {
            // Removes the night mark: "13n" gives 13.
            val code = skyCode.trimEnd('n', 'N').toIntOrNull() ?: return 0
            // Only the clearer skies (11, 12, 13, 17) have a separate night id; the other codes
            // map the same by day and night.
            return when (code) {
                11 -> if (night) 1 else 3          // despejado
                12, 17 -> if (night) 41 else 6     // poco nuboso, nubes altas
                13 -> if (night) 4 else 2          // intervalos nubosos
                14 -> 5                            // nuboso
                15 -> 7                            // muy nuboso
                16 -> 8                            // cubierto
                23 -> 42                           // intervalos nubosos con lluvia
                in 24..26 -> 12                    // lluvia
                in 43..46 -> 11                    // lluvia escasa
                in 33..36 -> 25                    // nieve
                in 71..74 -> 24                    // nieve escasa
                51, 61 -> 20                       // intervalos nubosos con tormenta
                in 52..54, in 62..64 -> 22         // tormenta
                81 -> 36                           // niebla
                82 -> 34                           // bruma
                83 -> 38                           // calima
                else -> 0
            }
        }

        /** AEMET's Spanish compass ("SO", "O", "NO"; "C" is calm) in English. */
        private fun toCompass(direction: String): String = when (direction.trim().uppercase(Locale.ROOT)) {
            "SO" -> "SW"
            "O" -> "W"
            "NO" -> "NW"
            "C", "" -> ""
            else -> direction.trim().uppercase(Locale.ROOT)
        }

        // Calm, blank and unknown directions give "0".
        private fun toDegrees(direction: String): String = when (toCompass(direction)) {
            "N" -> "0"
            "NE" -> "45"
            "E" -> "90"
            "SE" -> "135"
            "S" -> "180"
            "SW" -> "225"
            "W" -> "270"
            "NW" -> "315"
            else -> "0"
        }
    }
}
