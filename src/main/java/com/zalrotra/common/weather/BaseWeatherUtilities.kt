package com.zalrotra.common.weather

import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Helpers shared by the weather parsers: compass points, weekdays, derived values (dew point,
 * heat index, wind chill) and the sun and moon times of a forecast day.
 *
 * Dates are "yyMMdd" texts in the location's time zone; days of the week are Calendar numbers
 * (1 = Sunday .. 7 = Saturday). Computed temperatures are Celsius texts with one decimal.
 */
object BaseWeatherUtilities {

    private val COMPASS_POINTS = arrayOf(
        "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
        "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"
    )

    private val WEEKDAYS = arrayOf(
        "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"
    )

    // region wind direction

    /**
     * The 16-point compass abbreviation ("N", "NNE", ... "NNW") of a direction in degrees, e.g.
     * "200" gives "SSW". A text that already is a compass abbreviation is returned upper-cased;
     * anything else gives "".
     */
    @JvmStatic
    fun getWindDirectionShort(windDir: String?): String {
        val text = windDir?.trim().orEmpty()
        if (text.isEmpty()) return ""
        // A comma decimal separator is accepted, e.g. "202,5".
        val degrees = text.replace(",", ".").toDoubleOrNull()
        if (degrees == null || degrees.isNaN() || degrees.isInfinite()) {
            val upper = text.uppercase(Locale.ROOT)
            return if (upper in COMPASS_POINTS) upper else ""
        }
        // Brings any number of degrees into 0..360, negative values included, e.g. -30 gives 330.
        val normalized = (degrees % 360 + 360) % 360
        // Each point spans 22.5°. Adding half a sector rounds to the nearest point, and % 16 sends
        // 348.75° and above back to "N". E.g. 200 / 22.5 = 8.89, plus 0.5 gives index 9, "SSW".
        return COMPASS_POINTS[((normalized / 22.5) + 0.5).toInt() % 16]
    }

    /** Same as [getWindDirectionShort]. */
    @JvmStatic
    fun getWindDirectionName(windDir: String?): String = getWindDirectionShort(windDir)

    /** Same as [getWindDirectionShort]: the compass letters the wind texts are built from. */
    @JvmStatic
    fun getWindDirectionCode(windDir: String?): String = getWindDirectionShort(windDir)

    /** Same as [getWindDirectionShort]. */
    @JvmStatic
    fun parseWindDirection(windDir: String?): String = getWindDirectionShort(windDir)

    // endregion

    // region days

    /**
     * The day of the week (Calendar.SUNDAY .. Calendar.SATURDAY) of a "yyMMdd" date; 0 when the
     * text is not such a date.
     */
    @JvmStatic
    fun getDayOfWeek(localDate: String?): Int {
        val date = parseLocalDate(localDate) ?: return 0
        // The date is parsed in the default zone and read back in the same zone, so the weekday is
        // that of the text's calendar day.
        return Calendar.getInstance().apply { time = date }[Calendar.DAY_OF_WEEK]
    }

    /** Same as [getDayOfWeek]. */
    @JvmStatic
    fun getDayOfWeekIndex(localDate: String?): Int = getDayOfWeek(localDate)

    /** The English name of a Calendar day of the week ("Sunday" for 1); "" outside 1..7. */
    @JvmStatic
    fun getWeekdayName(dayOfWeek: Int): String = WEEKDAYS.getOrNull(dayOfWeek - 1) ?: ""

    /** Same as [getWeekdayName]. */
    @JvmStatic
    fun getDayOfWeekName(dayOfWeek: Int): String = getWeekdayName(dayOfWeek)

    // endregion

    // region derived values

    /**
     * Dew point (Magnus formula) of [tempCelsius] at relative [humidity] (percent, kept within
     * 1..100). Throws NumberFormatException when the humidity is not a number.
     */
    @JvmStatic
    fun calculateDewPoint(tempCelsius: Float, humidity: String): String {
        // Unlike getDewPoint, a humidity text that is not a number throws here instead of giving
        // "".
        val rh = humidity.trim().replace(",", ".").toDouble()
        return format(dewPoint(tempCelsius.toDouble(), rh))
    }

    /**
     * Dew point of texts as the parsers store them; "" when the temperature or humidity is not a
     * number.
     */
    @JvmStatic
    fun getDewPoint(tempCelsius: String?, humidity: String?): String {
        val t = number(tempCelsius) ?: return ""
        val rh = number(humidity) ?: return ""
        return format(dewPoint(t, rh))
    }

    /**
     * Heat index (the NWS regression) of [tempCelsius] at relative [humidity]. It applies from
     * 80 °F (26.7 °C) up; below that, or with no humidity, the temperature itself is returned.
     * "" when the temperature is not a number.
     */
    @JvmStatic
    fun getHeatIndex(tempCelsius: String?, humidity: String?): String {
        val t = number(tempCelsius) ?: return ""
        // Without a humidity the temperature itself stands in for the heat index.
        val rh = number(humidity) ?: return format(t)
        // The regression works in Fahrenheit; e.g. 30 °C gives 86 °F.
        val tf = t * 9 / 5 + 32
        if (tf < 80) return format(t)
        var hi = -42.379 + 2.04901523 * tf + 10.14333127 * rh - 0.22475541 * tf * rh -
            0.00683783 * tf * tf - 0.05481717 * rh * rh + 0.00122874 * tf * tf * rh +
            0.00085282 * tf * rh * rh - 0.00000199 * tf * tf * rh * rh
        // Low-humidity correction, for under 13% between 80 and 112 °F. With tf at least 80, |tf -
        // 95| goes past 17 only above 112, so the 112 bound keeps the square root real.
        if (rh < 13 && tf <= 112) {
            hi -= (13 - rh) / 4 * sqrt((17 - abs(tf - 95)) / 17)
        } else if (rh > 85 && tf <= 87) {
            hi += (rh - 85) / 10 * (87 - tf) / 5
        }
        // Back to Celsius; e.g. 32 °C (89.6 °F) at 70% gives about 40 °C.
        return format((hi - 32) * 5 / 9)
    }

    /**
     * Feels-like temperature: the wind chill (Environment Canada formula) at or below 10 °C with
     * wind over 4.8 km/h, otherwise the temperature itself. An unreadable wind counts as calm.
     */
    @JvmStatic
    fun calculateFeelsLike(tempCelsius: Float, windSpeedKmph: String?): String =
        format(feelsLike(tempCelsius.toDouble(), number(windSpeedKmph) ?: 0.0))

    /** [calculateFeelsLike] of a temperature text; "" when it is not a number. */
    @JvmStatic
    fun getFeelsLike(tempCelsius: String?, windSpeedKmph: String?): String {
        val t = number(tempCelsius) ?: return ""
        return format(feelsLike(t, number(windSpeedKmph) ?: 0.0))
    }

    // endregion

    // region sun and moon

    /**
     * Fills the sun and moon times of the forecast day [condition] (its localDate, in the zone
     * [timezone]) for the place at [latitude], [longitude]. Sunrise and sunset the provider
     * already gave are kept; moonrise and moonset are always computed and are null on a day
     * without one. The times are local calendars: their fields show the wall time at the place.
     */
    @JvmStatic
    fun applyLocation(
        condition: WeatherForecastConditionV2?,
        latitude: Double,
        longitude: Double,
        timezone: String?
    ) {
        if (condition == null) return
        val tz = CalendarUtilities.parseTimeZone(timezone)
        val day = dayStart(condition.localDate, tz)
        if (condition.sunrise == null || condition.sunset == null) {
            // Noon of the local day makes sunTimes pick that solar day. Polar day or night returns
            // null, and then missing times stay missing.
            val sun = SunMoonCalculator.sunTimes(day + 12 * HOUR_MS, latitude, longitude)
            if (sun != null) {
                if (condition.sunrise == null) condition.sunrise = localTime(tz, sun.first)
                if (condition.sunset == null) condition.sunset = localTime(tz, sun.second)
            }
        }
        // The moon is searched over the 24 hours from local midnight, and the result replaces any
        // moon times the provider gave.
        val moon = SunMoonCalculator.moonTimes(day, latitude, longitude)
        condition.moonrise = moon.first?.let { localTime(tz, it) }
        condition.moonset = moon.second?.let { localTime(tz, it) }
    }

    /** Same as [applyLocation]. */
    @JvmStatic
    fun fillDayAstronomy(
        condition: WeatherForecastConditionV2?,
        latitude: Double,
        longitude: Double,
        timezone: String?
    ) = applyLocation(condition, latitude, longitude, timezone)

    /** Same as [applyLocation]. */
    @JvmStatic
    fun setSunAndMoonTimes(
        condition: WeatherForecastConditionV2?,
        latitude: Double,
        longitude: Double,
        timezone: String?
    ) = applyLocation(condition, latitude, longitude, timezone)

    // endregion

    /**
     * Completes freshly parsed data with values the provider left empty: compass points from
     * the wind degrees, feels-like temperatures and dew points of the current condition and of
     * the hours, the current sun and moon times from the first forecast day, and days whose
     * minimum lies above the maximum get the two swapped.
     */
    @JvmStatic
    fun postProcess(weatherData: WeatherDataV2?) {
        if (weatherData == null) return

        weatherData.forecastConditions?.forEach { day ->
            if (day != null && day.tempMinCelsius > day.tempMaxCelsius) {
                val min = day.tempMaxCelsius
                day.tempMaxCelsius = day.tempMinCelsius
                day.tempMinCelsius = min
            }
        }

        weatherData.detailedConditions?.forEach { detailed ->
            detailed?.hourlyConditions?.forEach { hour ->
                if (hour == null) return@forEach
                if (hour.windShort.isNullOrEmpty()) hour.windShort = getWindDirectionShort(hour.windDir)
                if (hour.feelsLikeCelsius.isNullOrEmpty()) {
                    hour.feelsLikeCelsius = getFeelsLike(hour.tempCelsius, hour.windSpeedKmph)
                }
                if (hour.dewPointCelsius.isNullOrEmpty()) {
                    hour.dewPointCelsius = getDewPoint(hour.tempCelsius, hour.humidity)
                }
            }
        }

        // The forecast and hourly fixes run first, so they are kept even when there is no current
        // condition.
        val current = weatherData.currentCondition ?: return
        if (current.windShort.isNullOrEmpty()) current.windShort = getWindDirectionShort(current.windDir)
        // Without a long form, the long wind text repeats the compass abbreviation.
        if (current.windLong.isNullOrEmpty()) current.windLong = current.windShort
        // The current temperature is numeric, so it is turned into text for the text-based
        // helpers.
        val temp = current.tempCelsius.toString()
        if (current.feelsLikeCelsius.isNullOrEmpty()) {
            current.feelsLikeCelsius = getFeelsLike(temp, current.windSpeedKmph)
        }
        if (current.dewPointCelsius.isNullOrEmpty()) {
            current.dewPointCelsius = getDewPoint(temp, current.humidity)
        }
        // Forecast day 0 counts as today. Only the times that are still null are taken from it.
        val today = weatherData.getForecastCondition(0)
        if (today != null) {
            if (current.sunrise == null) current.sunrise = today.sunrise
            if (current.sunset == null) current.sunset = today.sunset
            if (current.moonrise == null) current.moonrise = today.moonrise
            if (current.moonset == null) current.moonset = today.moonset
        }
    }

    private const val HOUR_MS = 3_600_000L

    /**
     * NaN and infinity count as no number, so a "NaN" text gives "" rather than a printed NaN.
     */
    private fun number(text: String?): Double? =
        text?.trim()?.replace(",", ".")?.toDoubleOrNull()?.takeIf { !it.isNaN() && !it.isInfinite() }

    /**
     * Locale.US keeps the decimal point a dot, so these texts parse back on any device.
     */
    private fun format(value: Double): String = String.format(Locale.US, "%.1f", value)

    private fun dewPoint(tempCelsius: Double, humidity: Double): Double {
        // Clamped because ln(0) is infinite; humidity above 100 is treated as saturated.
        val rh = humidity.coerceIn(1.0, 100.0)
        val a = 17.62
        val b = 243.12
        // E.g. 20 °C at 50%: gamma = -0.693 + 352.4 / 263.12 = 0.646, giving 243.12 × 0.646 /
        // 16.974 ≈ 9.3 °C.
        val gamma = ln(rh / 100) + a * tempCelsius / (b + tempCelsius)
        return b * gamma / (a - gamma)
    }

    private fun feelsLike(tempCelsius: Double, windKmph: Double): Double {
        // The formula applies only at or below 10 °C with wind above 4.8 km/h; otherwise the air
        // temperature stands.
        if (tempCelsius > 10 || windKmph <= 4.8) return tempCelsius
        val v = windKmph.pow(0.16)
        // E.g. -10 °C at 20 km/h: 20^0.16 ≈ 1.615, giving about -17.9 °C.
        return 13.12 + 0.6215 * tempCelsius - 11.37 * v + 0.3965 * tempCelsius * v
    }

    private fun parseLocalDate(localDate: String?): Date? {
        val text = localDate?.trim().orEmpty()
        // Only six-character texts are tried. With lenient parsing off, "240230" is rejected
        // instead of rolling over into March.
        if (text.length != 6) return null
        return try {
            // A new formatter on each call, because SimpleDateFormat is not thread-safe.
            SimpleDateFormat("yyMMdd", Locale.ENGLISH).apply { isLenient = false }.parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /** Midnight at the start of the "yyMMdd" day in [tz] (today when the text is no date). */
    private fun dayStart(localDate: String?, tz: TimeZone): Long {
        val cal = Calendar.getInstance(tz)
        val date = parseLocalDate(localDate)
        if (date != null) {
            // Only the year, month and day of the parsed date are carried over, and they are set
            // at midnight in tz, so the day does not shift between zones.
            val parsed = Calendar.getInstance().apply { time = date }
            // clear() also zeroes the milliseconds, which set() leaves as they were.
            cal.clear()
            cal.set(parsed[Calendar.YEAR], parsed[Calendar.MONTH], parsed[Calendar.DAY_OF_MONTH], 0, 0, 0)
        } else {
            // With no readable date, the day is today in tz, starting at midnight.
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
        }
        return cal.timeInMillis
    }

    private fun localTime(tz: TimeZone, millis: Long): Calendar =
        CalendarUtilities.localCalendar(tz, Date(millis))
}

/**
 * Sun and moon rise and set instants (the low-precision formulas of the "suncalc" approach:
 * about a minute for the sun, a few minutes for the moon).
 */
internal object SunMoonCalculator {

    private const val RAD = PI / 180
    private const val DAY_MS = 86_400_000.0
    private const val J1970 = 2440588.0
    private const val J2000 = 2451545.0
    private const val J0 = 0.0009
    private const val OBLIQUITY = RAD * 23.4397
    private const val SUN_ALTITUDE = -0.833 * RAD
    private const val MOON_ALTITUDE = 0.133 * RAD

    /**
     * Milliseconds since the Unix epoch to days since the J2000 epoch, e.g. 0 ms gives 2440587.5 -
     * 2451545 = -10957.5.
     */
    private fun toDays(millis: Long): Double = millis / DAY_MS - 0.5 + J1970 - J2000

    private fun fromJulian(j: Double): Long = ((j + 0.5 - J1970) * DAY_MS).roundToLong()

    private fun rightAscension(l: Double, b: Double) =
        atan2(sin(l) * cos(OBLIQUITY) - tan(b) * sin(OBLIQUITY), cos(l))

    private fun declination(l: Double, b: Double) =
        asin(sin(b) * cos(OBLIQUITY) + cos(b) * sin(OBLIQUITY) * sin(l))

    private fun solarMeanAnomaly(d: Double) = RAD * (357.5291 + 0.98560028 * d)

    private fun eclipticLongitude(m: Double): Double {
        val center = RAD * (1.9148 * sin(m) + 0.02 * sin(2 * m) + 0.0003 * sin(3 * m))
        return m + center + RAD * 102.9372 + PI
    }

    private fun approxTransit(ht: Double, lw: Double, n: Double) = J0 + (ht + lw) / (2 * PI) + n

    private fun solarTransit(ds: Double, m: Double, l: Double) =
        J2000 + ds + 0.0053 * sin(m) - 0.0069 * sin(2 * l)

    /**
     * Sunrise and sunset of the solar day nearest [millis]; null when the sun stays above or
     * below the horizon all day (polar day or night).
     */
    fun sunTimes(millis: Long, latitude: Double, longitude: Double): Pair<Long, Long>? {
        // West longitude in radians, as the formulas expect, so east longitudes are negative here.
        val lw = RAD * -longitude
        val phi = RAD * latitude
        // The whole number of solar days, counted at the observer's longitude.
        val n = Math.round(toDays(millis) - J0 - lw / (2 * PI)).toDouble()
        val ds = approxTransit(0.0, lw, n)
        val m = solarMeanAnomaly(ds)
        val l = eclipticLongitude(m)
        val dec = declination(l, 0.0)
        val noon = solarTransit(ds, m, l)
        // Cosine of the hour angle at which the sun stands at SUN_ALTITUDE. Outside -1..1 the sun
        // never crosses that altitude on this day.
        val cosW = (sin(SUN_ALTITUDE) - sin(phi) * sin(dec)) / (cos(phi) * cos(dec))
        if (cosW.isNaN() || cosW < -1 || cosW > 1) return null
        val set = solarTransit(approxTransit(acos(cosW), lw, n), m, l)
        // Rise mirrors set around the transit.
        val rise = noon - (set - noon)
        return fromJulian(rise) to fromJulian(set)
    }

    private fun moonAltitude(millis: Long, latitude: Double, longitude: Double): Double {
        val d = toDays(millis)
        val meanLongitude = RAD * (218.316 + 13.176396 * d)
        val meanAnomaly = RAD * (134.963 + 13.064993 * d)
        val argumentOfLatitude = RAD * (93.272 + 13.229350 * d)
        val l = meanLongitude + RAD * 6.289 * sin(meanAnomaly)
        val b = RAD * 5.128 * sin(argumentOfLatitude)
        val ra = rightAscension(l, b)
        val dec = declination(l, b)
        val hourAngle = RAD * (280.16 + 360.9856235 * d) + RAD * longitude - ra
        val phi = RAD * latitude
        val h = asin(sin(phi) * sin(dec) + cos(phi) * cos(dec) * cos(hourAngle))
        // atmospheric refraction lifts the moon near the horizon
        val hr = if (h < 0) 0.0 else h
        // hr keeps the refraction term finite. For any negative altitude it is worked out at 0,
        // where it adds about 0.48°.
        return h + 0.0002967 / tan(hr + 0.00312536 / (hr + 0.08901179))
    }

    /**
     * Moonrise and moonset within the 24 hours from [startMillis]; each is null when it does not
     * happen in that span.
     */
    fun moonTimes(startMillis: Long, latitude: Double, longitude: Double): Pair<Long?, Long?> {
        fun altitude(hours: Double) =
            moonAltitude(startMillis + (hours * 3_600_000).toLong(), latitude, longitude) - MOON_ALTITUDE

        var h0 = altitude(0.0)
        var rise: Double? = null
        var set: Double? = null
        var i = 1
        // Three samples per step, one hour apart, and the loop moves by two hours; the last step
        // ends at hour 24.
        while (i <= 24) {
            val h1 = altitude(i.toDouble())
            val h2 = altitude(i + 1.0)
            // a parabola through the three altitudes; its roots are the horizon crossings
            val a = (h0 + h2) / 2 - h1
            val b = (h2 - h0) / 2
            val xe = -b / (2 * a)
            val ye = (a * xe + b) * xe + h1
            val discriminant = b * b - 4 * a * h1
            var roots = 0
            var x1 = 0.0
            var x2 = 0.0
            if (discriminant >= 0 && a != 0.0) {
                val dx = sqrt(discriminant) / (abs(a) * 2)
                x1 = xe - dx
                x2 = xe + dx
                // Only roots within one hour of the middle sample fall inside this step's span.
                if (abs(x1) <= 1) roots++
                if (abs(x2) <= 1) roots++
                if (x1 < -1) x1 = x2
            }
            if (roots == 1) {
                // A single crossing is a rise when the step starts below the horizon.
                if (h0 < 0) rise = i + x1 else set = i + x1
            } else if (roots == 2) {
                // With two crossings and the vertex below the horizon, the moon sets first and
                // rises later, so the later root is the rise.
                rise = i + if (ye < 0) x2 else x1
                set = i + if (ye < 0) x1 else x2
            }
            // The search stops once both are found; until then a later crossing of the same kind
            // replaces an earlier one.
            if (rise != null && set != null) break
            h0 = h2
            i += 2
        }
        // Hours are turned back into instants, rounded to the millisecond.
        return rise?.let { startMillis + (it * 3_600_000).roundToLong() } to
            set?.let { startMillis + (it * 3_600_000).roundToLong() }
    }
}
