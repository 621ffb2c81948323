/*
 * Turns raw weather values (Celsius, km/h, millibars, millimetres and kilometres, many of them as
 * strings) into display text in user-chosen units, and answers questions about a location and its
 * stored weather data. Many methods swap commas for dots before parsing, and on bad input return
 * "0", "-", an empty string or the input instead of throwing. The hourly helpers chain together:
 * getCurrentCondition, getPrecipitationProbability and getPressureTrend reach getCurrentHourIndex,
 * which uses getLocationDayOfMonth and the location's time zone to pick an entry in the first
 * detailed condition's hourly list. getWeatherProvider yields a numeric provider id, and the
 * provides... checks take such an id.
 */
package com.zalrotra.utilities

import android.app.Activity
import com.zalrotra.transparentclockweather.R
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import com.zalrotra.common.formatDecimals
import com.zalrotra.common.roundToDecimals
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.UnitedStates
import com.zalrotra.common.weather.WeatherParserException
import com.zalrotra.config.RcHelper
import com.zalrotra.logger.LogHelper
import com.zalrotra.weather.WeatherConditions
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.base.WeatherUnits.WindSpeedUnit
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * A singleton with no fields, so its methods can be called in any order and from any caller
 * without setup.
 */
object WeatherUtilities {

    /**
     * Converts Celsius to Fahrenheit if needed, rounded to a whole number
     */
    fun toFahrenheitIntIfNeeded(temperature: Float, isCelsius: Boolean): Int {
        // Only the Fahrenheit path is rounded by roundToDecimals(0). The Celsius path is cut by
        // toInt, which drops the fraction toward zero, so 21.7 gives 21 and -3.6 gives -3. The
        // Fahrenheit path turns 21.4 into 70.52, which rounds to 71.
        return (if (!isCelsius) celsiusToFahrenheit(temperature).roundToDecimals(0) else temperature).toInt()
    }

    /**
     * Formats a temperature given in Celsius for display
     */
    fun formatTemperature(temperature: Float, isCelsius: Boolean, showUnit: Boolean): String {
        // Stays empty when the temperature is at or below -1000, which callers get back as "no
        // value".
        var result = ""
        // A reading of -1000 or lower is treated as missing and skips formatting.
        if (!(temperature <= -1000f)) {
            try {
                // The input is taken as Celsius and converted first when Fahrenheit is wanted, so
                // 20 with isCelsius false and showUnit true gives "68°F".
                val value = toFahrenheitIfNeeded(temperature, isCelsius).formatDecimals(0)
                var unit = ""
                if (showUnit) {
                    unit = if (isCelsius) "C" else "F"
                }
                result = "$value°$unit"
            } catch (e: Exception) {
                // If formatting throws, the raw Float's toString is returned without a degree sign
                // or unit.
                result = "$temperature"
            }
        }
        return result
    }

    /**
     * Formats a temperature integer for display
     */
    fun formatTemperatureInt(temperature: Int, isCelsius: Boolean): String {
        // The "#" pattern has no decimals and no grouping. Unlike formatTemperature, the unit
        // letter is always appended, so 23 with isCelsius false gives "23°F".
        val df: NumberFormat = DecimalFormat("#")
        return try {
            df.format(temperature.toLong()) + "°" + if (isCelsius) "C" else "F"
        } catch (e: Exception) {
            "$temperature°" + if (isCelsius) "C" else "F"
        }
    }

    /**
     * Formats a temperature string for display
     */
    fun formatTemperatureString(temperature: String, isCelsius: Boolean, showUnit: Boolean): String {
        // The comma swap lets "21,5" parse as 21.5, which then goes through formatTemperature as a
        // Celsius value.
        val temp = temperature.replace(",", ".")
        var pressure = ""
        try {
            pressure = formatTemperature(temp.toFloat(), isCelsius, showUnit)
        } catch (_: NumberFormatException) {
        }
        // Empty when the string is not a number, because the NumberFormatException is swallowed.
        return pressure
    }

    /**
     * Gets the current condition text
     */
    fun getCurrentConditionText(context: Context, condition: WeatherCurrentConditionV2, isNight: Boolean): String {
        return try {
            // isNight is passed through so the night wording of the condition can be chosen. A
            // missing resource gives an empty string.
            WeatherConditions.getWeatherCondition(context, condition.conditionId, isNight)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Gets the forecast condition text
     */
    fun getForecastConditionText(context: Context, forecast: WeatherForecastConditionV2): String {
        return try {
            // Forecast text always uses the day wording (isNight is false).
            WeatherConditions.getWeatherCondition(context, forecast.conditionId, false)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    //region get Weather Provider
    fun getWeatherProvider(
        location: com.zalrotra.common.location.MyManualLocation,
        rcHelper: RcHelper,
        appSettings: AppSettings,
        prefs: Prefs
    ): Int {
        // The checks run in a fixed order: the US override, then the Spain override, then the app
        // setting. The first match wins.
        val rcRepo = rcHelper.remoteConfig

        // override if enabled and US location
        if (rcRepo.getBoolean("enable_nws_server")) {
            // Because && short-circuits, isUsLocation runs only when the preference is on. That
            // matters, because isUsLocation can write country fields into the location.
            if (prefs.getBoolean(
                    "use_nws_for_usa_locations",
                    false
                ) && isUsLocation(location)
            ) {
                // Id 12 is returned only when the remote flag, the preference and the US test all
                // hold.
                return 12
            }
        }

        // override if enabled and Spanish location
        if (rcRepo.getBoolean("enable_aemet_server")) {
            if (prefs.getBoolean(
                    "use_aemet_for_es_locations",
                    false
                ) && isSpainLocation(location)
            ) {
                // Id 16 is returned under the same three conditions for the Spain test.
                return 16
            }
        }

        // With no override, the stored server id is used. Id 5 is turned into 7, and every other
        // value is returned as is.
        var providerId = appSettings.weatherServer

        // provider 5 is mapped to 7
        if (providerId == 5) {
            providerId = 7
        }

        return providerId
    }
    //endregion

    fun getWindDirectionIcon(direction: String?): Int {
        // A null or empty direction returns 0, meaning no drawable. The comma swap lets "22,5"
        // parse as 22.5, which becomes 22.
        val dir = (direction ?: "").replace(",", ".")

        if (dir == "") {
            return 0
        }

        var d = 0
        try {
            // A non-numeric direction leaves d at 0, so it shows the north icon instead of none.
            d = dir.toDouble().toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        // one drawable per compass sector
        return if (d in 11..349) {
            when {
                d < 34 -> R.drawable.ic_wind_dir_nne
                d < 56 -> R.drawable.ic_wind_dir_ne
                d < 79 -> R.drawable.ic_wind_dir_ene
                d < 101 -> R.drawable.ic_wind_dir_e
                d < 124 -> R.drawable.ic_wind_dir_ese
                d < 146 -> R.drawable.ic_wind_dir_se
                d < 169 -> R.drawable.ic_wind_dir_sse
                d < 191 -> R.drawable.ic_wind_dir_s
                d < 214 -> R.drawable.ic_wind_dir_ssw
                d < 236 -> R.drawable.ic_wind_dir_sw
                d < 259 -> R.drawable.ic_wind_dir_wsw
                d < 281 -> R.drawable.ic_wind_dir_w
                d < 304 -> R.drawable.ic_wind_dir_wnw
                d < 326 -> R.drawable.ic_wind_dir_nw
                else -> R.drawable.ic_wind_dir_nnw
            }
        } else {
            R.drawable.ic_wind_dir_n
        }
    }

    /**
     * Returns a fixed top value per unit. Null, km/h and any other unit fall to 50.
     */
    fun getMaxWindSpeed(windTypeUnit: WindSpeedUnit): Float {
        val maxWindSpeed: Float = when (windTypeUnit) {
            WindSpeedUnit.mps -> 14f
            WindSpeedUnit.mph -> 32f
            WindSpeedUnit.beaufort -> 12f
            WindSpeedUnit.knots -> 27f
            else -> 50f
        }

        return maxWindSpeed
    }

    /**
     * A null unit falls into the else branch and gets the km/h name, as does any unit not listed.
     */
    fun getWindSpeedUnitName(context: Context, windTypeUnit: WindSpeedUnit?): String {
        val windSpeedUnitName: String = when (windTypeUnit) {
            WindSpeedUnit.mps -> context.resources.getString(R.string.mps)
            WindSpeedUnit.mph -> context.resources.getString(R.string.mph)
            WindSpeedUnit.beaufort -> context.resources.getString(R.string.beaufort)
            WindSpeedUnit.knots -> context.resources.getString(R.string.knots)
            else -> context.resources.getString(R.string.kmph)
        }

        return windSpeedUnitName
    }

    /**
     * Determines if wind speed is in range
     */
    fun isWindSpeedInRange(temperature: Float, windSpeedKmph: String): Boolean {
        // A speed that cannot be parsed is left at 0, which is below 4.8, so the result is false.
        var speed = 0f
        try {
            speed = windSpeedKmph.toFloat()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // True only when the temperature is at most 10 and the speed is within 4.8..110. This is
        // the same window getWindChill uses, so 5 °C with "20" is in range.
        return !(temperature > 10f || speed < 4.8 || speed > 110f)
    }

    /**
     * Determines if the location is in Spain
     */
    fun isSpainLocation(location: MyManualLocation): Boolean {
        // The checks run in order and stop at the first hit: the country code starting with "es",
        // the country name starting with "españa" or "spain", then the address containing either
        // word. All are lowercased in the default locale.
        var spain = false
        var countryCode: String = location.countryCode.lowercase(Locale.getDefault())
        if (!countryCode.startsWith("es")) {
            countryCode = location.countryName.lowercase(Locale.getDefault())
            if (!countryCode.startsWith("españa")) {
                countryCode = location.countryName.lowercase(Locale.getDefault())
                if (!countryCode.startsWith("spain")) {
                    countryCode = location.address.lowercase(Locale.getDefault())
                    if (!countryCode.contains("españa")) {
                        countryCode = location.address.lowercase(Locale.getDefault())
                        if (!countryCode.contains("spain")) {
                            spain = false
                            return spain
                        }
                    }
                }
            }
        }
        spain = true
        return spain
    }

    /**
     * Determines if the location is in the US
     */
    fun isUsLocation(l: MyManualLocation): Boolean {
        // just in case
        if (TextUtils.isEmpty(l.countryCode) && TextUtils.isEmpty(l.countryName)) {
            // When both the country code and name are empty and the state name resolves to a state
            // code, the location passed in is changed in place to the United States. Callers see
            // those new field values afterwards.
            val stateName = UnitedStates.getStateCode(l.stateName)
            if (!TextUtils.isEmpty(stateName)) {
                l.countryName = "United States"
                l.countryCode = "US"
                return true
            }
        }

        // Otherwise the result is true if the code starts with "us", the name starts with "united
        // states", or the address contains "usa", all compared in lowercase.
        return (l.countryCode.lowercase(Locale.getDefault()).startsWith("us")
                || l.countryName.lowercase(Locale.getDefault()).startsWith("united states")
                || l.address.lowercase(Locale.getDefault()).contains("usa")
                )
    }


    /**
     * formatPrecipitationAmount calls this to decide whether to scale an amount and show it in
     * centimetres.
     */
    fun isSnow(tempCelsius: Float, conditionId: Int): Boolean {
        // Freezing (0 °C or below), condition 39, or conditions 23..33 all count as snow.
        return tempCelsius <= 0 || conditionId == 39 || conditionId in 23..33
    }

    /**
     * Takes a km/h string and returns a Beaufort number from 0 to 12. An unparseable value stays
     * 0.0 and gives 0. The band edges differ from the table in formatWindSpeed: for example, 1.5
     * km/h gives 1 here but "0" there. A change to one table does not carry over to the other.
     */
    fun getBeaufortScale(scale: String): Int {
        var kmphW = 0.0
        var res = 0

        var windSpeed1 = scale.replace(",", ".")
        try {
            windSpeed1 = windSpeed1.replace(",", ".")
            kmphW = windSpeed1.toDouble()
        } catch (e: NumberFormatException) {
            Timber.d("[wea] Error parsing wind, $windSpeed1, " + e.message)
        }
        // Only band 1 uses an inclusive edge (≤5.5). From band 2 on, each edge is strict, so
        // exactly 11 gives 3 and "20,5" gives 4.
        if (kmphW <= 1) {
            res = 0
        } else {
            if (kmphW <= 5.5) {
                res = 1     //0.3-1.5m/s, 1.1-5km/h, 0.7-3.4mph
            } else if (kmphW < 11) {
                res = 2      //1.6-3.3m/s, 5.6-11km/h, 3.5-7.4mph
            } else if (kmphW < 19) {
                res = 3      //3.4-5.4m/s, 11.1-19km/h, 7.5-12.4mph
            } else if (kmphW < 28) {
                res = 4      //5.5-7.9m/s, 19.1-28km/h, 12.5-17.4mph
            } else if (kmphW < 38) {
                res = 5      //8.0-10.7m/s, 28.1-38km/h, 17.5-24mph
            } else if (kmphW < 49) {
                res = 6      //10.8-13.8m/s, 38.1-49km/h, 24-30.7mph
            } else if (kmphW < 61) {
                res = 7     //13.9-17.1m/s, 49.1-61km/h, 30.8-38.2mph
            } else if (kmphW < 74) {
                res = 8       //17.2-20.7m/s, 61.1-74km/h, 38.3-46mph
            } else if (kmphW < 88) {
                res = 9       //20.8-24.4m/s, 74.1-88km/h, 46.1-54.8mph
            } else if (kmphW < 102) {
                res = 10     //24.5-28.4m/s, 88.1-102km/h, 54.9-63.5mph
            } else if (kmphW < 117) {
                res = 11    //28.5-32.6m/s, 102.1-117km/h, 63.6-73mph
            } else { //>=32.7, >=117
                res = 12    //118km/h, 73.1mph
            }
        }

        return res
    }

//region weather updates
    fun isUpdateNeeded(context: Context, weatherDataRefreshPeriod: Int, l: MyManualLocation?): Boolean {
        // Returns false when the location or its weatherData is null, so missing data never
        // triggers an update here.
        var isUpdateNeeded = false
        val data = l?.weatherData
        if (data != null) {
            val lastWeatherUpdate = data.lastUpdate.timeInMillis
            val currentTime: Long = Calendar.getInstance().timeInMillis
            // Integer division truncates, so 95 seconds count as 1 minute. A last-update time in
            // the future gives a negative count, which never reaches a positive period.
            val minsSinceLastUpdate = ((currentTime - lastWeatherUpdate) / 60000).toInt()
            Utilities.log(
                context,
                ("[upd] minsSinceLastUpdate (refreshperiod) = " + minsSinceLastUpdate + "("
                        + weatherDataRefreshPeriod + ")")
            )
            // A period of 0 or less forces an update. With a period of 30, a gap of 29 minutes
            // gives false and 30 gives true.
            if (weatherDataRefreshPeriod <= 0 || minsSinceLastUpdate >= weatherDataRefreshPeriod) {
                isUpdateNeeded = true
            }
        }
        return isUpdateNeeded
    }
//endregion

//region what each weather provider gives
    fun providesDailyPrecipitationAmount(provider: Int): Boolean {
        // Ids 12 and 16 are the ones getWeatherProvider returns for its US and Spain overrides.
        // Each check below is a fixed list of ids, and any id not listed gives false.
        return provider == 6 ||
                provider == 7 ||
                provider == 2 ||
                provider == 16
    }

    fun providesDailyPrecipitationChance(provider: Int) : Boolean {
        // Unlike the daily amount check, this list includes 12 and leaves out 6.
        return provider == 7 ||
                provider == 12 ||
                provider == 2 ||
                provider == 16
    }

    fun providesDailyWind(provider: Int): Boolean {
        // Same ids as the daily amount check: 12 is not included.
        return provider == 6 ||
                provider == 7 ||
                provider == 2 ||
                provider == 16
    }
    fun providesPrecipitationAmount(provider: Int): Boolean {
        // Includes 12, so hourly amounts are reported for an id whose daily amounts are not.
        return provider == 6 ||
                provider == 7 ||
                provider == 12 ||
                provider == 2 ||
                provider == 16
    }

    fun providesPrecipitationChance(provider: Int): Boolean {
        // Same set of ids as providesDailyPrecipitationChance.
        return provider == 7 ||
                provider == 2 ||
                provider == 12 ||
                provider == 16
    }

    fun providesPressure(provider: Int): Boolean {
        // Leaves out 12, so pressure is reported for 2, 6, 7 and 16 only.
        return provider == 7 ||
                provider == 6 ||
                provider == 2 ||
                provider == 16
    }

    fun providesUvIndex(provider: Int): Boolean {
        // All five ids are listed, as in providesWindGusts.
        return provider == 2 ||
                provider == 7 ||
                provider == 6 ||
                provider == 12 ||
                provider == 16
    }

    fun providesWindGusts(provider: Int): Boolean {
        return provider == 6 ||
                provider == 7 ||
                provider == 2 ||
                provider == 12 ||
                provider == 16
    }
//endregion

//region temperature
    fun getWindChill(temp: Float, windSpeed: String): Float {
        // Takes Celsius and a km/h string. Outside the range that isWindSpeedInRange also tests,
        // the temperature is returned unchanged. An unparseable speed returns 0f, not the
        // temperature.
        var chill = temp

        try {
            val windSpeedKmph = windSpeed.toFloat()
            // chill still equals temp here, so this is the same test as isWindSpeedInRange.
            if (!(chill > 10 || windSpeedKmph.toDouble() < 4.8 || windSpeedKmph > 110)) {
                //convert temperature to fahrenheit for wind chill computation
                val tempF = 32 + 1.8 * temp

                //convert wind speed to miles/h for wind chill computation
                val windSpeedMph = windSpeedKmph * 0.621371

                //formula accepts fahrenheit, and mph, 32f is equal to 0c
                val base = 0.6215 * tempF + 35.74 - Math.pow(
                    windSpeedMph,
                    0.16
                ) * 35.75
                //convert back to celsius
                chill =
                    ((tempF * 0.4275 * Math.pow(
                        windSpeedMph,
                        0.16
                    ) + base - 32) * 0.55556).toFloat()
            }
        } catch (ex: NumberFormatException) {
            return 0f
        }


        return chill
    }

    fun celsiusToFahrenheit(celsius: Float): Float {
        // For example, 25 gives 77.
        return 32 + celsius * 1.8f
    }

    /**
     * Converts Celsius to Fahrenheit if needed
     */
    fun toFahrenheitIfNeeded(temperature: Float, isCelsius: Boolean): Float {
        // The input is Celsius, and it is converted only when isCelsius is false.
        return if (!isCelsius) celsiusToFahrenheit(temperature) else temperature
    }

    fun formatWindSpeed(
        speedKmph: Float,
        rucWindUnits: WeatherUnits.WindSpeedUnit?
    ): String {
        // The speed is in km/h. DecimalFormat("#.#") keeps at most one decimal with half-even
        // rounding and uses the default locale's separator. For example, 10 km/h gives "2.8" in
        // m/s and "5.4" in knots.
        var wind = "0"
        try {
            when (rucWindUnits) {
                WindSpeedUnit.mps -> wind = DecimalFormat("#.#").format((speedKmph * 0.277778).toDouble())
                WindSpeedUnit.mph -> try {
                    wind = DecimalFormat("#.#").format((speedKmph * 0.621371).toDouble())
                } catch (e: Exception) {
                    // A failure here is logged and gives "0" rather than throwing.
                    LogHelper.withMessage("unable to convert speedKmph: $speedKmph").recordException(WeatherParserException())
                    wind = "0"
                }

                WindSpeedUnit.beaufort -> {
                    // Beaufort bands for this method and formatWindConditionFull: for example, 25
                    // km/h falls under 31 and gives "4".
                    if (speedKmph < 2) {
                        wind = "0"
                    } else if (speedKmph < 6) {
                        wind = "1"
                    } else if (speedKmph < 13) {
                        wind = "2"
                    } else if (speedKmph < 21) {
                        wind = "3"
                    } else if (speedKmph < 31) {
                        wind = "4"
                    } else if (speedKmph < 41) {
                        wind = "5"
                    } else if (speedKmph < 51) {
                        wind = "6"
                    } else if (speedKmph < 62) {
                        wind = "7"
                    } else if (speedKmph < 75) {
                        wind = "8"
                    } else if (speedKmph < 90) {
                        wind = "9"
                    } else if (speedKmph < 104) {
                        wind = "10"
                    } else if (speedKmph < 120) {
                        wind = "11"
                    } else {
                        wind = "12"
                    }
                }
                // A null unit falls to the else branch and is shown as km/h.
                WindSpeedUnit.knots -> wind = DecimalFormat("#.#").format((speedKmph * 0.539957).toDouble())
                WindSpeedUnit.kmph -> wind = DecimalFormat("#.#").format(speedKmph.toDouble())
                else -> wind = DecimalFormat("#.#").format(speedKmph.toDouble())
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return "0"
        }

        return wind
    }

    //region wind
    fun formatWindCondition(
        context: Context,
        windCondition: String,
        newUnits: WeatherUnits.WindSpeedUnit?,
        showDirection: Boolean
    ): String {
        // Same as formatWindConditionFull, with the unit name always appended.
        return formatWindConditionFull(context, windCondition, newUnits, true, showDirection)
    }

    fun formatWindConditionFull(
        context: Context,
        windCondition: String,
        newUnits: WeatherUnits.WindSpeedUnit?,
        withUnits: Boolean,
        showDirection: Boolean
    ): String {
        // Expects "<speed> <unit> <direction>", for example "15 kmph NW" as built in
        // getCurrentCondition, or a bare km/h number. Localized unit names are first replaced with
        // "kmph"/"mph" so the search below can find them. If parsing fails, the partly rewritten
        // input is returned.
        var newCondition = windCondition
        try {
            newCondition = windCondition.replace(",", ".")
            newCondition =
                newCondition.replace(context.resources.getString(R.string.kmph), "kmph")
            newCondition = newCondition.replace(context.resources.getString(R.string.mph), "mph")
            val items = newCondition.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            var windSpeed = 0.0
            // A single token is read as km/h. Otherwise the speed is the token just before the
            // first "mph" or "kmph" match, and mph is converted to km/h by 1.609344. With no unit
            // token, the speed stays 0.
            if (items.size == 1) {
                windSpeed = items[0].toDouble()
            } else {
                for (i in items.indices) {
                    if (items[i].lowercase(Locale.getDefault()) == "mph") {
                        windSpeed = items[i - 1].toDouble() * 1.609344
                        break
                    }
                    if (items[i].lowercase(Locale.getDefault()) == "kmph") {
                        windSpeed = items[i - 1].toDouble()
                        break
                    }
                }
            }

            when (newUnits) {
                // Each branch converts the km/h speed and adds the localized unit name only when
                // withUnits is set. For example, "10 mph NE" asked for in km/h gives 16.09344,
                // shown as "16.1".
                WindSpeedUnit.mps -> newCondition =
                    DecimalFormat("#.#").format((windSpeed * 0.277778)) + if (withUnits)
                        " " + context.resources.getString(R.string.mps)
                    else
                        ""

                WindSpeedUnit.mph -> newCondition =
                    DecimalFormat("#.#").format((windSpeed / 1.609344)) + if (withUnits)
                        " " + context.resources.getString(R.string.mph)
                    else
                        ""

                WindSpeedUnit.beaufort -> newCondition = ((if (windSpeed < 2)
                    0
                else if (windSpeed < 6)
                    1
                else if (windSpeed < 13)
                    2
                else if (windSpeed < 21)
                    3
                else if (windSpeed < 31)
                    4
                else if (windSpeed < 41)
                    5
                else if (windSpeed < 51)
                    6
                else if (windSpeed < 62)
                    7
                else if (windSpeed < 75)
                    8
                else if (windSpeed < 90)
                    9
                else if (windSpeed < 104)
                    10
                else if (windSpeed < 120)
                    11
                else
                    12).toString()) + if (withUnits)
                    " " + context.resources.getString(R.string.beaufort)
                else
                    ""

                WindSpeedUnit.knots -> newCondition = DecimalFormat("#.#").format((windSpeed * 0.539957)) + if (withUnits)
                    " " + context.resources.getString(R.string.knots)
                else
                    ""

                WindSpeedUnit.kmph -> newCondition = DecimalFormat("#.#").format(windSpeed) + if (withUnits)
                    " " + context.resources.getString(R.string.kmph)
                else
                    ""

                else -> newCondition = DecimalFormat("#.#").format(windSpeed) + if (withUnits)
                    " " + context.resources.getString(R.string.kmph)
                else
                    ""
            }
            //check if we need to show direction as well and we have a direction
            if (showDirection && windSpeed != 0.0 && items.size > 2) {
                // The direction is taken from the third token only, and only when the speed is
                // non-zero and at least three tokens exist.
                newCondition += " " + getWindDirectionName(context, items[2])
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return newCondition
    }
//endregion

//region pressure

    /**
     * Formats a double value with the given pattern
     */
    fun formatDouble(value: Double, pattern: String?): String {
        return try {
            // A pattern DecimalFormat rejects makes it throw, which is caught here and gives
            // "0.0".
            java.text.DecimalFormat(pattern).format(value)
        } catch (e: Exception) {
            e.printStackTrace()
            "0.0"
        }
    }

    /**
     * Formats a float value with two decimal places
     */
    fun formatFloat(value: Float): String {
        return try {
            // Keeps up to two decimals and drops trailing zeros, so 2.50 becomes "2.5".
            java.text.DecimalFormat("#.##").format(value)
        } catch (e: Exception) {
            e.printStackTrace()
            "0.0"
        }
    }

    /**
     * Formats pressure with the given settings
     */
    fun formatPressure(
        context: Context?,
        pressure: String,
        pressureUnits: WeatherUnits.PressureUnit?
    ): String {
        // Always shows the unit name, so context must not be null here.
        return formatPressureWithUnit(context, pressure, pressureUnits, true)
    }

    fun formatPressureWithUnit(
        context: Context?,
        pressure: String,
        unit: WeatherUnits.PressureUnit?,
        showUnitName: Boolean
    ): String {
        try {
            // The input is millibars (hPa). For example, "1013,25" becomes 1013.25; in inHg that
            // is about 29.92, shown with "#.##" as "29.92".
            val newPressure0 = pressure.replace(",", ".")
            var newPressure = newPressure0.toDouble()
            // With a null unit, or mbar, the value is left unchanged and labelled "mbar" with the
            // "#" pattern.
            var unitValue = "mbar"
            var pattern = "#"
            // 1 mbar = 1 hPa
            // 1 mbar = 100 Pa
            // 1 mbar = 0.0145 psi
            // 1atm = 760 Torr = 101325 N/m2=101.3 kPa = 1.01325 bars

            when (unit) {
                WeatherUnits.PressureUnit.atm -> {
                    newPressure *= 0.000986923267
                    unitValue = "atm"
                }
                WeatherUnits.PressureUnit.bar -> {
                    newPressure *= 0.001
                    unitValue = "bar"
                }
                WeatherUnits.PressureUnit.mmhg -> {
                    newPressure *= 0.750061683
                    unitValue = "mmhg"
                }
                WeatherUnits.PressureUnit.inhg -> {
                    newPressure *= 0.0295299830714
                    unitValue = "inhg"
                }
                WeatherUnits.PressureUnit.pa -> {
                    newPressure *= 100.0
                    unitValue = "pa"
                }
                WeatherUnits.PressureUnit.hpa -> {
                    newPressure *= 1.0
                    unitValue = "hpa"
                }
                WeatherUnits.PressureUnit.kpa -> {
                    newPressure *= 0.1
                    unitValue = "kpa"
                }
                WeatherUnits.PressureUnit.psi -> {
                    newPressure *= 0.0145037738
                    unitValue = "psi"
                }

                else -> {
                    //mbar is default
                }
            }

            // Picks the number of decimals shown for each unit. A null unit keeps the default "#".
            when (unit) {
                WeatherUnits.PressureUnit.atm -> pattern = "#.##"
                WeatherUnits.PressureUnit.bar -> pattern = "#.##"
                WeatherUnits.PressureUnit.mmhg -> pattern = "#"
                WeatherUnits.PressureUnit.inhg -> pattern = "#.##"
                WeatherUnits.PressureUnit.mbar -> pattern = "#"
                WeatherUnits.PressureUnit.pa -> pattern = "#.#"
                WeatherUnits.PressureUnit.hpa -> pattern = "#.#"
                WeatherUnits.PressureUnit.kpa -> pattern = "#.#"
                WeatherUnits.PressureUnit.psi -> pattern = "#.#"
                else -> {}
            }

            var newUnit = ""
            if (showUnitName) {
                // Requires a non-null context whenever showUnitName is true. The !! throws a
                // NullPointerException otherwise, and that is not caught below.
                newUnit = " " + WeatherUnitUtilities.getUnitName(context!!, unitValue)
            }
            return formatDouble(newPressure, pattern) + newUnit
        } catch (e: NumberFormatException) {
            // Only a parse failure becomes "-". Any other exception reaches the caller.
            return "-"
        }
    }

    fun convertPressure(
        pressure: Float,
        pressureUnits: WeatherUnits.PressureUnit?
    ): Float {
        // 1 mbar = 1 hPa
        // 1 mbar = 100 Pa
        // 1 mbar = 0.0145 psi
        // 1atm = 760 Torr = 101325 N/m2=101.3 kPa = 1.01325 bars
        var cPressure = 0.0f
        try {
            // The numeric counterpart of formatPressureWithUnit, using the same factors without
            // formatting. For example, 1000 mbar in kPa gives 100. A null unit, or mbar, returns
            // the input unchanged.
            cPressure = when (pressureUnits) {
                WeatherUnits.PressureUnit.atm -> (pressure * 0.000986923267).toFloat()
                WeatherUnits.PressureUnit.bar -> (pressure * 0.001).toFloat()
                WeatherUnits.PressureUnit.mmhg -> (pressure * 0.750061683).toFloat()
                WeatherUnits.PressureUnit.inhg -> (pressure * 0.0295299830714).toFloat()
                WeatherUnits.PressureUnit.pa -> (pressure * 100.0).toFloat()
                WeatherUnits.PressureUnit.hpa -> (pressure * 1.0).toFloat()
                WeatherUnits.PressureUnit.kpa -> (pressure * 0.1).toFloat()
                WeatherUnits.PressureUnit.psi -> (pressure * 0.0145037738).toFloat()
                else -> pressure
            }
        } catch (e: NumberFormatException) {
        }

        return cPressure
    }
//endregion

//region Location methods
    fun getLocationDayOfMonth(context: Context, index: Int, isCurrent: Boolean): Int {
        // The location is fetched even when it is not needed.
        val l = Locations.getInstance(context).get(index)
        // For index 0 with isCurrent, the day comes from the device time zone. Otherwise it comes
        // from the stored location's timezone. The two-digit "dd" text is parsed to 1..31.
        return if (index == 0 && isCurrent) {
            DateFormatUtilities.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), "dd").toInt()
        } else {
            DateFormatUtilities.formatDateForTimezone(
                Calendar.getInstance().time,
                l.timezone,
                "dd"
            ).toInt()
        }
    }

    fun getCurrentCondition(
        context: Context, index: Int,
        isHourlyData: Boolean, isCurrent: Boolean
    ): WeatherCurrentConditionV2? {
        var currentCondition: WeatherCurrentConditionV2? = null

        // In hourly mode, a new condition is built from the hourly entry for the current hour.
        // Otherwise the stored current condition is returned, or null when there is no data.
        if (isHourlyData) {
            val l = Locations.getInstance(context).get(index)
            val wData = l.weatherData
            val wCond = WeatherCurrentConditionV2()
            // Assigned before the try, so any failure below still returns a partly filled
            // condition, never null.
            currentCondition = wCond

            try {
                var currentHourIndex = getCurrentHourIndex(context, isCurrent, wData, index)
                if (currentHourIndex >= (wData.getDetailedCondition(0).hourlyConditions.size)) {
                    // Moves an index equal to the list size back to the last entry.
                    currentHourIndex = currentHourIndex - 1
                }

                val hCond = wData.getDetailedCondition(0).hourlyConditions[currentHourIndex]
                // Truncates toward zero to whole degrees, so 21.8 becomes 21.0.
                wCond.tempCelsius = hCond.tempCelsius.toFloat().toInt().toFloat()
                wCond.feelsLikeCelsius = hCond.feelsLikeCelsius
                wCond.localDate = hCond.localDate
                wCond.pressureMb = hCond.pressureMb
                // An empty city-level pressure falls back to the sea-level value.
                wCond.pressureCityLevelMb =
                    if (hCond.pressureCityLevelMb == "") hCond.pressureMb else hCond.pressureCityLevelMb
                wCond.conditionId = hCond.conditionId
                wCond.description = hCond.description
                wCond.dewPointCelsius = hCond.dewPointCelsius
                wCond.humidity = hCond.humidity
                wCond.precipitationMM = hCond.precipitationMM
                wCond.precipitationProb = hCond.precipitationProb
                wCond.uvIndex = hCond.uvIndex
                wCond.visibility = hCond.visibilityKm
                // Builds the "<speed> kmph <direction>" text that formatWindConditionFull splits
                // on spaces.
                wCond.windConditionKmph = hCond.windSpeedKmph +
                        " kmph" +
                        " " +
                        hCond.windShort
                wCond.windDir = hCond.windDir
                wCond.windGustKmph = hCond.windGustKmph
                wCond.windShort = hCond.windShort
                wCond.windSpeedKmph = hCond.windSpeedKmph

                // Hourly entries carry no sunrise or sunset, so these come from the stored current
                // condition.
                wCond.sunrise = wData.getCurrentCondition().sunrise
                wCond.sunset = wData.getCurrentCondition().sunset

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val l = Locations.getInstance(context).get(index)
            val wData = l?.weatherData
            currentCondition = wData?.getCurrentCondition()
        }

        return currentCondition
    }
//endregion

//region forecast visibility and pop



    fun formatVisibility(
        context: Activity, visibility: String,
        weatherUnit: WeatherUnits.VisibilityUnit?
    ): String {
        // The input is in kilometres. A null or unknown unit is shown in miles, so "10" gives
        // "6.2" miles, and "10" in metres gives "10000".
        var kmVisibility = visibility
        try {
            kmVisibility = kmVisibility.replace(",", ".")
            return when (weatherUnit) {
                WeatherUnits.VisibilityUnit.mi -> DecimalFormat("#.#").format(
                    kmVisibility.toDouble() * 0.621371
                )+" "+ context.getString(R.string.miles)
                WeatherUnits.VisibilityUnit.m ->
                    ((kmVisibility.toDouble()) * 1000).toInt()
                        .toString() + " " + context.getString(R.string.meters)
                WeatherUnits.VisibilityUnit.km -> DecimalFormat("#.#").format(
                    kmVisibility.toDouble()
                ) + " " + context.getString(R.string.kilometers_short)
                else -> DecimalFormat("#.#").format(
                    kmVisibility.toDouble() * 0.621371
                ) + " " + context.getString(R.string.miles)
            }
        } catch (e: NumberFormatException) {
            // For non-numeric input, "unlimited" in any case maps to a localized word, empty input
            // maps to a not-available string, and anything else is returned as it is after the
            // comma swap.
            return if (kmVisibility.lowercase(Locale.getDefault()) == "unlimited") {
                context.resources.getString(R.string.visibility_unlimited)
            } else if (kmVisibility.length == 0) {
                context.getString(R.string.na)
            } else {
                kmVisibility
            }
        }
    }

    fun getPrecipitationProbability(
        context: Context,
        isCurrent: Boolean,
        wData: WeatherDataV2,
        index: Int
    ): String {
        // This call sits outside the try, so its exceptions reach the caller.
        val hourIndex = getHourlyIndex(context, isCurrent, wData, index)
        try {
            val tmpValue = wData.getDetailedCondition(0).getHourlyCondition(hourIndex).precipitationProb
            // Math.round on a Float rounds half up, so "34.5" gives "35". Any failure, such as
            // empty text, gives "0".
            return "" + Math.round(java.lang.Float.parseFloat(tmpValue))
        } catch (ex: Exception) {
            ex.printStackTrace()
            return "0"
        }

    }
//endregion

//region time
    fun getHourlyIndex(
        context: Context,
        isCurrent: Boolean, wData: WeatherDataV2?, index: Int
    ): Int {
        // Null data gives index 0 without any lookup.
        var hourIndex = 0

        if (wData != null) {
            hourIndex = getCurrentHourIndex(context, isCurrent, wData, index)
        }

        return hourIndex
    }

    /**
     * Returns an index into the first detailed condition's hourly list. It first finds the first
     * entry whose day of month (characters 4..5 of localDate) equals the location's day of
     * month. It then walks forward within that same localDate until the hour matches. The result
     * is clamped to 0..size-1, except that an empty hourly list makes getHourlyCondition(0) throw.
     */
    fun getCurrentHourIndex(
        context: Context,
        isCurrent: Boolean,
        wData: WeatherDataV2,
        index: Int
    ): Int {
        // get the first hourly index for this day
        var currentHourIndex = 0

        try {
            // If no entry's day matches, or the scan stops at a null or short date, the index
            // stays 0.
            val data = wData.getDetailedCondition(0).hourlyConditions
            val dayOfMonth = getLocationDayOfMonth(context, index, isCurrent)
            for (i in data.indices) {
                if (data[i].localDate == null || data[i].localDate.length < 6) {
                    break
                }
                val d = data[i].localDate.substring(4, 6).toInt()
                if (d == dayOfMonth) {
                    currentHourIndex = i
                    break
                }
            }
        } catch (e: NumberFormatException) {
            // A non-numeric day field stops the scan and keeps the index found so far.
            e.printStackTrace()
        }

        // calculate the current hourly condition index
        val detailedCondition = wData.getDetailedCondition(0)

        val l = Locations.getInstance(context).get(index)

        // The hour comes from the device zone for index 0 with isCurrent. Otherwise it comes from
        // the location's timezone, and any failure there falls back to the device zone.
        val locationHour: Int = if (index == 0 && isCurrent) {
            DateFormatUtilities.formatDate(
                Calendar.getInstance().time,
                TimeZone.getDefault(),
                "HH"
            ).toInt()
        } else {
            try {
                DateFormatUtilities.formatDateForTimezone(
                    Calendar.getInstance().time,
                    l.timezone,
                    "HH"
                ).toInt()
            } catch (e: Exception) {
                // fall back to the device time zone
                DateFormatUtilities.formatDate(Calendar.getInstance().time, TimeZone.getDefault(), "HH").toInt()
            }
        }
        var hour = locationHour
        // midnight is treated as hour 24
        if (hour == 0) hour = 24

        // At hour 24 (local midnight) the walk is skipped, so the first entry of the matching day
        // is used.
        if (hour != 24) {
            val currentDay: String = detailedCondition.getHourlyCondition(currentHourIndex).localDate
            // The walk stops at the latest entry not after the current hour. For example, at hour
            // 14 with entries 12, 13 and 15, the walk passes 12 and 13, reaches 15, which is past
            // 14, and steps back to 13. If the day's entries run out first, the index rests on the
            // entry after them.
            while (currentHourIndex < (detailedCondition.hourlyConditions.size) && (currentDay
                        == detailedCondition.getHourlyCondition(currentHourIndex).localDate)
            ) {
                var h: Int = detailedCondition.getHourlyCondition(currentHourIndex).localTime
                // it may be 24, equivalent to 00
                if (h == 24) h = 0

                // if between 23:00 -> 00:00
                if (h == 0 && hour == 23) {
                    // At 23:xx, an entry stamped 0 or 24 belongs to the coming midnight, so the
                    // index steps back to the previous entry.
                    currentHourIndex--
                    break
                }
                if (h > hour) {
                    currentHourIndex--
                    break
                }
                if (h == hour) {
                    break
                }
                currentHourIndex++
            }
            if (currentHourIndex >= (detailedCondition.hourlyConditions.size)) {
                currentHourIndex = detailedCondition.hourlyConditions.size - 1
            }
            // A negative index only happens when the day's first entry is already after the
            // current hour.
            if (currentHourIndex < 0) currentHourIndex = 0
        } else {
            if (currentHourIndex >= (detailedCondition.hourlyConditions.size)) {
                currentHourIndex = (detailedCondition.hourlyConditions.size) - 1
            }
        }

        return currentHourIndex
    }

//endregion

//region localization
    fun getWeatherLanguage(prefs: Prefs): String {
        // An unset or empty preference gives the device language code, for example "en".
        return if (prefs.getString(
                "weatherLanguage",
                ""
            ) == ""
        ) {
            Locale.getDefault().language
        } else {
            prefs.getString("weatherLanguage", "")
        }
    }
//endregion

    fun getWindDirectionName(context: Context, windDirection: String): String {
        var newName: String
        val direction = windDirection.uppercase(Locale.getDefault())
        // The input is uppercased and trimmed. Each N, S, E or W letter is then replaced by its
        // localized string, joined without separators, so "nne" gives n+n+e. Any other character
        // is dropped.
        val windDir = direction.trim { it <= ' ' }
        newName = ""

        //windDir will be N, NE, NNW
        for (i in windDir.indices) {
            when (windDir[i]) {
                'N' -> newName = newName + context.resources.getString(R.string.n)
                'S' -> newName = newName + context.resources.getString(R.string.s)
                'E' -> newName = newName + context.resources.getString(R.string.e)
                'W' -> newName = newName + context.resources.getString(R.string.w)
            }
        }

        return newName
    }

    fun formatFloatNoDecimals(value: Float): String {
        val df: NumberFormat = DecimalFormat("#")
        return try {
            // DecimalFormat rounds half-even, so 2.5 gives "2" and 3.5 gives "4".
            df.format(value.toDouble())
        } catch (e: Exception) {
            value.toString()
        }
    }

    fun formatStringNumber(valueStr: String): String {
        val df: NumberFormat = DecimalFormat("#")
        var value = 0f
        try {
            value = valueStr.toFloat()
            return df.format(value.toDouble())
        } catch (e: Exception) {
            // On a parse failure value is still 0f, so the result is "0.0". A valid "12.7" gives
            // "13".
            return value.toString()
        }
    }

    // converts millimetres to the given unit
    fun formatPrecipitation(
        context: Context, precipitationAmount: Float,
        pUnit: WeatherUnits.PrecipitationUnit?
    ): String {
        // The input is millimetres. A null unit is treated as inches, so 12.7 mm gives "0.5" in.
        return when (pUnit) {
            WeatherUnits.PrecipitationUnit.mm -> formatFloat(precipitationAmount * 1f) + " " + context.resources.getString(R.string.mm_unit)
            WeatherUnits.PrecipitationUnit.cm -> formatDouble(
                precipitationAmount * 0.1,
                "#.##"
            ) + " " + context.resources.getString(R.string.cm_unit)
            else -> formatDouble(
                precipitationAmount * 0.0393701,
                "#.##"
            ) + " " + context.resources.getString(R.string.in_unit)
        }
    }

    fun parsePrecipitation(
        precipitationAmount: String,
        pUnit: WeatherUnits.PrecipitationUnit?
    ): Float {
        var cAmount = 0f
        try {
            // Every "in" and "mm" substring is removed, and a blank result counts as 0. The
            // remaining number is always treated as millimetres, whatever suffix it carried.
            val amount = precipitationAmount
                .trim { it <= ' ' }
                .replace("in", "")
                .replace("mm", "")
            cAmount = (if (amount.trim { it <= ' ' } == "") "0" else amount).toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Converts from millimetres: 25.4 gives 2.54 in cm and about 1.0 otherwise (inches). An
        // unparseable amount stays 0.
        when (pUnit) {
            WeatherUnits.PrecipitationUnit.mm -> {}
            WeatherUnits.PrecipitationUnit.cm -> cAmount = (cAmount * 0.1).toFloat()
            else -> cAmount = (cAmount * 0.0393701).toFloat()
        }

        return cAmount
    }

    fun formatPrecipitationAmount(
        context: Context, isCurrent: Boolean,
        conditionCode: Int, strPrecipitationMM: String, conditionId: Int,
        tempCelsius: Float, newUnits: WeatherUnits.PrecipitationUnit,
        withUnits: Boolean
    ): String {
        // Empty input returns "0" without a unit, and so does an unparseable amount below.
        if (TextUtils.isEmpty(strPrecipitationMM)) return "0"

        // parse the precipitation
        var floatAmount: Float
        try {
            floatAmount = strPrecipitationMM.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            return "0"
        }

        var units = newUnits
        // When isSnow holds, the raw amount is scaled up (×10 for current data, another ×10
        // for condition 6 or 2) and shown in cm unless inches were asked for. For example, 0.5
        // current with condition 6 becomes 50, shown as 5 cm.
        if (isSnow(
                tempCelsius,
                conditionId
            )
        ) {
            if (isCurrent) floatAmount *= 10f

            // report in cm unless inches were requested
            if (units !== WeatherUnits.PrecipitationUnit.`in`) {
                units = WeatherUnits.PrecipitationUnit.cm
            }

            // Here conditionCode, not conditionId, decides the extra factor. conditionId is only
            // used by isSnow.
            if (conditionCode == 6 || conditionCode == 2) {
                floatAmount *= 10f
            }
        }

        val precipAmount: Float
        // Converts the possibly scaled millimetre amount: mm times 1, cm times 0.1, anything else
        // to inches. For example, 2.54 mm without snow, asked for in inches, gives "0.1".
        when (units) {
            WeatherUnits.PrecipitationUnit.mm -> {
                precipAmount = floatAmount * 1f
                return formatFloat(precipAmount) + if (withUnits) " " + context.resources.getString(
                    R.string.mm_unit
                ) else ""
            }
            WeatherUnits.PrecipitationUnit.cm -> {
                precipAmount = floatAmount * 0.1f
                return formatFloat(precipAmount) + if (withUnits) " " + context.resources.getString(
                    R.string.cm_unit
                ) else ""
            }
            else -> {
                precipAmount = floatAmount * 0.0393701f
                return formatFloat(precipAmount) + if (withUnits) " " + context.resources.getString(
                    R.string.in_unit
                ) else ""
            }
        }
    }
//endregion

    /**
     * Gets the pressure trend as an integer
     * @param context The context
     * @param index The location index
     * @param isCurrent Whether this is the current time
     * @return An integer representing trend: 1=rising, 0=steady, -1=falling
     */
    fun getPressureTrend(context: Context, index: Int, isCurrent: Boolean): Int {
        try {
            val wData = Locations.getInstance(context).get(index).weatherData
            // Compares the current hour's pressure with the next hour's.
            val hourlyConditions = wData.firstDetailedCondition.hourlyConditions
            val hourIndex = getHourlyIndex(context, isCurrent, wData, index)
            val hData = hourlyConditions[hourIndex]

            // An empty or null current pressure counts as 0.
            val p1 = if (hData.pressureMb == null || hData.pressureMb == "") 0f
            else hData.pressureMb.toFloat()

            // At the last entry, the next value is 0. Any positive current pressure then reads as
            // falling (-1).
            val p2 = if (hourIndex < hourlyConditions.size - 1)
                // A null next pressure counts as 0, but an empty string makes toFloat throw, which
                // ends as 0 (steady).
                hourlyConditions[hourIndex + 1].pressureMb?.toFloat() ?: 0f
            else 0f

            return when {
                // For example, 1012 followed by 1013 gives 1 (rising).
                p1 < p2 -> 1  // rising
                p1 > p2 -> -1 // falling
                else -> 0     // steady
            }
        } catch (e: NumberFormatException) {
            // Only parse failures map to steady. Other exceptions, such as an index out of range,
            // reach the caller.
            return 0 // steady (default)
        }
    }

    fun getShortWeekday(day: Int, context: Context): String {
        // day is 1-based, so 1 reads the array's first entry. A value below 1 or past the array's
        // end throws.
        return context.resources.getStringArray(R.array.weekdays_short)[day-1]
    }

}
