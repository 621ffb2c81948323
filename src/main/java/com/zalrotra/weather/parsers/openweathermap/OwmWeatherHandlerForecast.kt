package com.zalrotra.weather.parsers.openweathermap

import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * SAX handler of OpenWeatherMap's daily forecast in XML (forecast/daily?mode=xml): one
 * <time day="yyyy-MM-dd"> per day under <forecast>, holding symbol, precipitation, windDirection,
 * windSpeed, windGust, temperature, feels_like, pressure, humidity, clouds and sun elements.
 *
 * The days are added to [weatherData] after the ones it already holds; a day it already has
 * (same localDate) is kept as it is, so the longer XML forecast only extends the one-call data.
 * Sun times in the feed are UTC and are stored as local calendars of the zone [timezone]; the
 * moon times are computed for [latitude], [longitude].
 */
class OwmWeatherHandlerForecast(
    @JvmField var weatherData: WeatherDataV2,
    private val latitude: Double,
    private val longitude: Double,
    private val timezone: String?
) : DefaultHandler() {

    /**
     * Parsed once and reused for every sun time.
     */
    private val zone: TimeZone = CalendarUtilities.parseTimeZone(timezone)

    /** The day being read; null outside <time> or when the day was already present. */
    private var day: WeatherForecastConditionV2? = null

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        // A parser without namespace awareness leaves localName empty, and the tag is then in
        // qName.
        val name = if (localName.isNullOrEmpty()) qName.orEmpty() else localName
        if (name == "time") {
            // A day already present gives null, so its child elements are ignored.
            day = startDay(attributes.getValue("day"))
            return
        }
        // Elements outside a <time>, or inside a skipped day, are ignored.
        val d = day ?: return
        when (name) {
            "sun" -> {
                utcTime(attributes.getValue("rise"))?.let { d.sunrise = it }
                utcTime(attributes.getValue("set"))?.let { d.sunset = it }
            }

            "symbol" -> {
                // A missing or non-numeric number becomes code 0, which maps to condition 0.
                d.conditionId = OwmWeatherConditions.getConditionId(
                    number(attributes.getValue("number"))?.toInt() ?: 0
                )
                d.description = attributes.getValue("name").orEmpty()
                d.iconURL = attributes.getValue("var").orEmpty()
            }

            "precipitation" -> {
                // The total fills both amount and text; only the snow and rain types also fill
                // their own field.
                val amount = number(attributes.getValue("value")) ?: 0f
                d.precipitationMm = amount.toString()
                d.precipitationText = amount.toString()
                when (attributes.getValue("type")) {
                    "snow" -> d.snowfallMM = amount.toString()
                    "rain" -> d.rainfallMM = amount.toString()
                }
                // Probability from 0 to 1 is stored as a percent: 0.5 gives "50.0". When absent,
                // the "0" from startDay stays.
                number(attributes.getValue("probability"))?.let { d.precipitationProb = (it * 100f).toString() }
            }

            "windDirection" -> {
                // Degrees truncated to an integer; a missing value gives "0".
                d.windDir = (number(attributes.getValue("deg"))?.toInt() ?: 0).toString()
                d.windShort = BaseWeatherUtilities.getWindDirectionShort(d.windDir)
            }

            // m/s to km/h
            "windSpeed" -> d.windSpeedKmph = ((number(attributes.getValue("mps")) ?: 0f) * 3.6).toString()
            "windGust" -> d.windGust = ((number(attributes.getValue("gust")) ?: 0f) * 3.6).toString()

            "temperature" -> {
                d.tempMinCelsius = number(attributes.getValue("min")) ?: 0f
                d.tempMaxCelsius = number(attributes.getValue("max")) ?: 0f
                // as in the one-call data, a day whose min and max truncate to the same degree
                // gets a min one degree lower
                if (d.tempMinCelsius.toInt() == d.tempMaxCelsius.toInt()) {
                    // E.g. 12.3 and 12.9 both truncate to 12, so the min becomes 11.3.
                    d.tempMinCelsius = d.tempMinCelsius - 1
                }
            }

            "feels_like" -> d.feelsLikeCelsius = (number(attributes.getValue("day"))?.toInt() ?: 0).toString()

            "pressure" -> {
                d.pressureMb = (number(attributes.getValue("value"))?.toInt() ?: 0).toString()
                // The feed has one pressure, used for both fields.
                d.pressureCityLevelMb = d.pressureMb
            }

            "humidity" -> d.humidity = (number(attributes.getValue("value"))?.toInt() ?: 0).toString()
            "clouds" -> d.sky = (number(attributes.getValue("all"))?.toInt() ?: 0).toString()
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        val name = if (localName.isNullOrEmpty()) qName.orEmpty() else localName
        if (name == "time") {
            // Run at </time>, once all child elements of the day are filled in.
            day?.let { BaseWeatherUtilities.applyLocation(it, latitude, longitude, timezone) }
            day = null
        }
    }

    /** Appends the day "yyyy-MM-dd" unless it is unreadable or already present. */
    private fun startDay(isoDate: String?): WeatherForecastConditionV2? {
        val date = try {
            // A missing day attribute or an unparsable date skips the whole day.
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(isoDate ?: return null)
        } catch (e: ParseException) {
            return null
        } ?: return null
        // Same key as the existing days: "2024-05-06" gives "240506". Parse and format share the
        // default zone, so the date is kept.
        val localDate = SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(date)
        // Days already present are never touched.
        if (weatherData.forecastConditions.any { it?.localDate == localDate }) return null

        val d = WeatherForecastConditionV2()
        d.localDate = localDate
        d.dayofWeekInt = BaseWeatherUtilities.getDayOfWeek(localDate)
        d.dayofWeek = BaseWeatherUtilities.getWeekdayName(d.dayofWeekInt)
        d.weekday = d.dayofWeek
        // Defaults, so a day without a precipitation element shows zero.
        d.precipitationMm = "0"
        d.precipitationProb = "0"
        d.precipitationText = "0"
        // Added before its children are read; the element handlers fill this same object in place.
        weatherData.forecastConditions.add(d)
        return d
    }

    /** A UTC "yyyy-MM-dd'T'HH:mm:ss" time as a local calendar of the location's zone. */
    private fun utcTime(text: String?): Calendar? {
        if (text.isNullOrEmpty()) return null
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply {
            // Times in the feed carry no offset and are UTC.
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val date = try {
            // A trailing "Z" is removed, as the pattern has no zone field.
            format.parse(text.removeSuffix("Z"))
        } catch (e: ParseException) {
            null
        } ?: return null
        return CalendarUtilities.localCalendar(zone, date)
    }

    /**
     * Null for a missing or non-numeric value.
     */
    private fun number(text: String?): Float? = text?.trim()?.toFloatOrNull()
}
