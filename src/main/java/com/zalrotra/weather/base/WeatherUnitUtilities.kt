package com.zalrotra.weather.base

import android.annotation.SuppressLint
import android.content.Context
import com.zalrotra.weather.base.WeatherUnits.PrecipitationUnit
import com.zalrotra.weather.base.WeatherUnits.PressureUnit
import com.zalrotra.weather.base.WeatherUnits.VisibilityUnit
import com.zalrotra.weather.base.WeatherUnits.WindSpeedUnit
import java.util.Locale

/**
 * Reads the stored unit preferences into [WeatherUnits], names the units for display and converts
 * the metric values of the weather data (km/h, millibars, millimetres, Celsius) into them.
 *
 * Stored values are matched without regard to case or surrounding blanks, and common spellings
 * are accepted as well ("km/h", "m/s", "kts", "hPa", "inches", ...). A value that is not a known
 * unit falls back to the units last passed to [applyUnits], or before any call to the defaults of
 * the preferences: mph, mbar, inches, miles and Fahrenheit.
 */
object WeatherUnitUtilities {

    /**
     * Written by applyUnits and read from any thread. Volatile makes each write visible, but the
     * five fallbacks are set one by one, so a reader can see some new and some old.
     */
    @Volatile
    private var defaultWindSpeedUnit = WindSpeedUnit.mph

    @Volatile
    private var defaultPressureUnit = PressureUnit.mbar

    @Volatile
    private var defaultPrecipitationUnit = PrecipitationUnit.`in`

    @Volatile
    private var defaultVisibilityUnit = VisibilityUnit.mi

    @Volatile
    private var defaultCelsius = false

    /**
     * Takes the user's units, keyed by preference key ("temperatureUnit", "windSpeedUnit",
     * "pressureUnit", "precipitationUnit", "visibilityUnit") as AppSettings.units gives them, as the
     * fallback for unit values that cannot be read. Missing keys and unknown values leave the
     * current fallback as it is.
     */
    fun applyUnits(units: Map<String, String>) {
        // Each key is handled on its own. A missing key or an unreadable value yields null and
        // leaves that fallback as it was.
        units["windSpeedUnit"]?.let { parseWindSpeed(it) }?.let { defaultWindSpeedUnit = it }
        units["pressureUnit"]?.let { parsePressure(it) }?.let { defaultPressureUnit = it }
        units["precipitationUnit"]?.let { parsePrecipitation(it) }?.let { defaultPrecipitationUnit = it }
        units["visibilityUnit"]?.let { parseVisibility(it) }?.let { defaultVisibilityUnit = it }
        // Temperature is kept as a flag: true for Celsius, false for Fahrenheit.
        units["temperatureUnit"]?.let { parseCelsius(it) }?.let { defaultCelsius = it }
    }

    // region stored value to unit

    /** The wind speed unit of a stored value such as "kmph" or "beaufort". */
    fun getWindSpeedUnit(unit: String?): WindSpeedUnit = parseWindSpeed(unit) ?: defaultWindSpeedUnit

    /** The wind speed unit of a stored value, or null when the value is not a wind speed unit. */
    fun toWindSpeedUnit(unit: String?): WindSpeedUnit? = parseWindSpeed(unit)

    /** The pressure unit of a stored value such as "mbar" or "inhg". */
    fun getPressureUnit(unit: String?): PressureUnit = parsePressure(unit) ?: defaultPressureUnit

    /** Same as [getPressureUnit]. */
    fun toPressureUnit(unit: String?): PressureUnit = getPressureUnit(unit)

    /** The precipitation unit of a stored value such as "mm" or "in". */
    fun getPrecipitationUnit(unit: String?): PrecipitationUnit =
        parsePrecipitation(unit) ?: defaultPrecipitationUnit

    /** [unit] itself, or the fallback unit when it is null. */
    fun getPrecipitationUnit(unit: PrecipitationUnit?): PrecipitationUnit = unit ?: defaultPrecipitationUnit

    /** The unit precipitation amounts are shown in for the chosen [unit]; same as [getPrecipitationUnit]. */
    @Suppress("FunctionName")
    fun Precipitation(unit: PrecipitationUnit?): PrecipitationUnit = getPrecipitationUnit(unit)

    /** The visibility (distance) unit of a stored value such as "km" or "mi". */
    fun getVisibilityUnit(unit: String?): VisibilityUnit = parseVisibility(unit) ?: defaultVisibilityUnit

    // endregion

    // region unit symbols

    /** The symbol of a stored wind speed unit, for example "km/h" or "Bft". */
    fun getSpeedUnitText(context: Context, unit: String?): String = windSymbol(context, getWindSpeedUnit(unit))

    /** The symbol of a stored wind speed unit; same as [getSpeedUnitText]. */
    fun getWindUnit(context: Context, unit: String?): String = windSymbol(context, getWindSpeedUnit(unit))

    /** The symbol of a wind speed unit, for example "mph"; null gives the fallback unit. */
    fun getWindSpeedUnitText(context: Context, unit: WindSpeedUnit?): String =
        windSymbol(context, unit ?: defaultWindSpeedUnit)

    /** The symbol of a stored pressure unit, for example "hPa" or "inHg". */
    fun getPressureUnitText(context: Context, unit: String?): String =
        pressureSymbol(getPressureUnit(unit))

    /** "°C" or "°F" for a stored temperature unit ("c" or "f"). */
    fun getTemperatureUnitText(context: Context, unit: String?): String =
        temperatureSymbol(parseCelsius(unit) ?: defaultCelsius)

    /** "°C" or "°F" for a stored temperature unit; same as [getTemperatureUnitText]. */
    fun getTemperatureUnit(context: Context, unit: String?): String =
        temperatureSymbol(parseCelsius(unit) ?: defaultCelsius)

    /** The symbol of a stored precipitation unit: "mm", "cm" or "in". */
    fun getPrecipitationUnit(context: Context, unit: String?): String =
        precipitationSymbol(context, getPrecipitationUnit(unit))

    /** The symbol of a precipitation unit; null gives the fallback unit. */
    fun getPrecipitationUnitText(context: Context, unit: PrecipitationUnit?): String =
        precipitationSymbol(context, unit ?: defaultPrecipitationUnit)

    /**
     * The symbol of any stored unit value: pressure ("mbar", "inhg", ...), wind speed,
     * precipitation, visibility or temperature. Text that is no unit is returned as given.
     */
    fun getUnitName(context: Context, unit: String?): String {
        // The first parser that knows the text wins, pressure first. At present no spelling
        // belongs to two parsers, so the order only matters if one is added to a second parser.
        parsePressure(unit)?.let { return pressureSymbol(it) }
        parseWindSpeed(unit)?.let { return windSymbol(context, it) }
        parsePrecipitation(unit)?.let { return precipitationSymbol(context, it) }
        parseVisibility(unit)?.let { return visibilitySymbol(context, it) }
        parseCelsius(unit)?.let { return temperatureSymbol(it) }
        // Text that no parser knows comes back trimmed. Null gives "".
        return unit?.trim() ?: ""
    }

    // endregion

    // region unit names, as shown in the unit settings

    /** The full name of a stored wind speed unit with its symbol, for example "Miles per hour (mph)". */
    fun getWindSpeedUnitName(context: Context, unit: String?): String {
        // An unknown stored value gives the name of the fallback unit, not an error.
        val u = getWindSpeedUnit(unit)
        val name = when (u) {
            WindSpeedUnit.kmph -> "Kilometers per hour"
            WindSpeedUnit.mph -> "Miles per hour"
            WindSpeedUnit.mps -> "Meters per second"
            WindSpeedUnit.knots -> "Knots"
            WindSpeedUnit.beaufort -> "Beaufort scale"
        }
        // The symbol may come from the app's string resources, so it can differ from the fallback
        // text.
        return "$name (${windSymbol(context, u)})"
    }

    /** "Celsius (°C)" or "Fahrenheit (°F)". */
    fun getTemperatureUnitName(context: Context, isCelsius: Boolean): String =
        (if (isCelsius) "Celsius" else "Fahrenheit") + " (${temperatureSymbol(isCelsius)})"

    /** The full name of a stored temperature unit ("c" or "f"), for example "Celsius (°C)". */
    fun getTemperatureUnitName(context: Context, unit: String?): String =
        getTemperatureUnitName(context, parseCelsius(unit) ?: defaultCelsius)

    /** The full name of a stored pressure unit with its symbol, for example "Inches of mercury (inHg)". */
    fun getPressureUnitName(context: Context, unit: String?): String {
        val u = getPressureUnit(unit)
        val name = when (u) {
            PressureUnit.mbar -> "Millibars"
            PressureUnit.hpa -> "Hectopascals"
            PressureUnit.pa -> "Pascals"
            PressureUnit.kpa -> "Kilopascals"
            PressureUnit.atm -> "Atmospheres"
            PressureUnit.bar -> "Bars"
            PressureUnit.mmhg -> "Millimeters of mercury"
            PressureUnit.inhg -> "Inches of mercury"
            PressureUnit.psi -> "Pounds per square inch"
        }
        return "$name (${pressureSymbol(u)})"
    }

    /** The full name of a precipitation unit with its symbol, for example "Millimeters (mm)". */
    fun getPrecipitationUnitName(context: Context, unit: PrecipitationUnit?): String {
        val u = unit ?: defaultPrecipitationUnit
        val name = when (u) {
            PrecipitationUnit.mm -> "Millimeters"
            PrecipitationUnit.cm -> "Centimeters"
            PrecipitationUnit.`in` -> "Inches"
        }
        return "$name (${precipitationSymbol(context, u)})"
    }

    /** The full name of a stored precipitation unit ("mm", "cm" or "in"). */
    fun getPrecipitationUnitName(context: Context, unit: String?): String =
        getPrecipitationUnitName(context, getPrecipitationUnit(unit))

    /** The full name of a stored visibility unit with its symbol, for example "Kilometers (km)". */
    fun getVisibilityUnitName(context: Context, unit: String?): String {
        val u = getVisibilityUnit(unit)
        val name = when (u) {
            VisibilityUnit.km -> "Kilometers"
            VisibilityUnit.m -> "Meters"
            VisibilityUnit.mi -> "Miles"
        }
        return "$name (${visibilitySymbol(context, u)})"
    }

    // endregion

    // region conversions from the metric values of the weather data

    private const val KM_PER_MILE = 1.609344
    /**
     * One nautical mile is exactly 1.852 km, so 18.52 km/h is 10 kn.
     */
    private const val KMPH_PER_KNOT = 1.852
    /**
     * 3600 s per hour / 1000 m per km, so 36 km/h is 10 m/s.
     */
    private const val KMPH_PER_MPS = 3.6
    private const val MM_PER_INCH = 25.4
    /**
     * Standard atmosphere in mbar, so 1013.25 mbar is 1 atm.
     */
    private const val MBAR_PER_ATM = 1013.25
    /**
     * One inch of mercury in mbar, so 1013.25 / 33.8639 ≈ 29.92 inHg.
     */
    private const val MBAR_PER_INHG = 33.8638866667
    /**
     * One millimetre of mercury in mbar, so 1013.25 / 1.33322 ≈ 760 mmHg.
     */
    private const val MBAR_PER_MMHG = 1.33322387415
    /**
     * One pound per square inch in mbar, so 1013.25 / 68.9476 ≈ 14.70 psi.
     */
    private const val MBAR_PER_PSI = 68.9475729318

    /** Lowest speed in km/h of Beaufort forces 1 to 12 (WMO). */
    private val BEAUFORT_LOWER_KMPH = doubleArrayOf(1.0, 6.0, 12.0, 20.0, 29.0, 39.0, 50.0, 62.0, 75.0, 89.0, 103.0, 118.0)

    /** A wind speed in km/h in [unit]; Beaufort gives the force 0 to 12. */
    internal fun convertWindSpeed(kmph: Double, unit: WindSpeedUnit): Double = when (unit) {
        WindSpeedUnit.kmph -> kmph
        // Dividing by km per mile: 16.09344 km/h is 10 mph.
        WindSpeedUnit.mph -> kmph / KM_PER_MILE
        WindSpeedUnit.mps -> kmph / KMPH_PER_MPS
        WindSpeedUnit.knots -> kmph / KMPH_PER_KNOT
        // beaufortForce counts the thresholds at or below the speed, so the array must stay
        // ascending. Below 1 km/h, negative or NaN speeds give 0, and 118 km/h or more gives 12.
        WindSpeedUnit.beaufort -> beaufortForce(kmph).toDouble()
    }

    /** The Beaufort force (0 to 12) of a wind speed in km/h; for example 25 km/h is force 4. */
    internal fun beaufortForce(kmph: Double): Int = BEAUFORT_LOWER_KMPH.count { kmph >= it }

    /** A pressure in millibars (hPa) in [unit]; for example 1013.25 mbar is 29.92 inHg. */
    internal fun convertPressure(mbar: Double, unit: PressureUnit): Double = when (unit) {
        // Hectopascals equal millibars, so the value passes through unchanged.
        PressureUnit.mbar, PressureUnit.hpa -> mbar
        // 1 mbar = 100 Pa, so 1013.25 mbar is 101325 Pa.
        PressureUnit.pa -> mbar * 100.0
        // 1 kPa = 10 mbar, so 1013.25 mbar is 101.3 kPa.
        PressureUnit.kpa -> mbar / 10.0
        PressureUnit.atm -> mbar / MBAR_PER_ATM
        // 1 bar = 1000 mbar.
        PressureUnit.bar -> mbar / 1000.0
        PressureUnit.mmhg -> mbar / MBAR_PER_MMHG
        PressureUnit.inhg -> mbar / MBAR_PER_INHG
        PressureUnit.psi -> mbar / MBAR_PER_PSI
    }

    /** Decimal places pressure values are shown with in [unit], for example 2 for inHg. */
    internal fun pressureDecimals(unit: PressureUnit): Int = when (unit) {
        // For 1013.25 mbar this shows "1013" mbar, "101.3" kPa, "14.7" psi and "29.92" inHg. Units
        // with large numbers get fewer places.
        PressureUnit.mbar, PressureUnit.hpa, PressureUnit.pa, PressureUnit.mmhg -> 0
        PressureUnit.kpa, PressureUnit.psi -> 1
        PressureUnit.atm, PressureUnit.bar, PressureUnit.inhg -> 2
    }

    /** An amount in millimetres in [unit]; for example 25.4 mm is 1 in. */
    internal fun convertPrecipitation(mm: Double, unit: PrecipitationUnit): Double = when (unit) {
        PrecipitationUnit.mm -> mm
        // 10 mm = 1 cm, so 25 mm is 2.5 cm.
        PrecipitationUnit.cm -> mm / 10.0
        // 25.4 mm per inch, so 12.7 mm is 0.5 in.
        PrecipitationUnit.`in` -> mm / MM_PER_INCH
    }

    /** A temperature in Celsius, converted to Fahrenheit unless [celsius] is set. */
    internal fun convertTemperature(tempCelsius: Double, celsius: Boolean): Double =
        if (celsius) tempCelsius else tempCelsius * 9.0 / 5.0 + 32.0

    // endregion

    // region parsing and symbols

    private fun normalized(unit: String?): String? =
        unit?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotEmpty() }

    /**
     * normalized trims and lowercases with Locale.US, so matching does not depend on the device
     * language. Null, empty or blank text gives null and falls to else.
     */
    private fun parseWindSpeed(unit: String?): WindSpeedUnit? = when (normalized(unit)) {
        "kmph", "km/h", "kph", "kmh" -> WindSpeedUnit.kmph
        "mph" -> WindSpeedUnit.mph
        "mps", "m/s", "ms" -> WindSpeedUnit.mps
        "knots", "knot", "kts", "kt", "kn" -> WindSpeedUnit.knots
        "beaufort", "bft" -> WindSpeedUnit.beaufort
        else -> null
    }

    /**
     * hpa stays apart from mbar though equal in value, so the chosen symbol is kept.
     */
    private fun parsePressure(unit: String?): PressureUnit? = when (normalized(unit)) {
        "mbar", "mb", "millibar" -> PressureUnit.mbar
        "hpa" -> PressureUnit.hpa
        "pa" -> PressureUnit.pa
        "kpa" -> PressureUnit.kpa
        "atm" -> PressureUnit.atm
        "bar" -> PressureUnit.bar
        "mmhg", "torr" -> PressureUnit.mmhg
        "inhg" -> PressureUnit.inhg
        "psi" -> PressureUnit.psi
        else -> null
    }

    /**
     * Only these spellings count; "inhg" and "mmhg" go to pressure, not here.
     */
    private fun parsePrecipitation(unit: String?): PrecipitationUnit? = when (normalized(unit)) {
        "mm" -> PrecipitationUnit.mm
        "cm" -> PrecipitationUnit.cm
        "in", "inch", "inches" -> PrecipitationUnit.`in`
        else -> null
    }

    /**
     * "m" means metres here; the wind spelling is "ms" or "m/s".
     */
    private fun parseVisibility(unit: String?): VisibilityUnit? = when (normalized(unit)) {
        "km" -> VisibilityUnit.km
        "m" -> VisibilityUnit.m
        "mi", "mile", "miles" -> VisibilityUnit.mi
        else -> null
    }

    /** True for Celsius, false for Fahrenheit, null when the text is neither. */
    private fun parseCelsius(unit: String?): Boolean? = when (normalized(unit)) {
        "c", "°c", "celsius", "metric" -> true
        "f", "°f", "fahrenheit", "imperial" -> false
        else -> null
    }

    /**
     * The app's string named [name] when the resources have one, otherwise [fallback]; so unit
     * texts follow the app's translations where they exist.
     */
    @SuppressLint("DiscouragedApi")
    private fun resourceText(context: Context, name: String, fallback: String): String {
        // getIdentifier gives 0 when the app has no string of that name. Any exception is treated
        // the same, so every failure ends in the fallback.
        val id = try {
            context.resources.getIdentifier(name, "string", context.packageName)
        } catch (e: Exception) {
            0
        }
        if (id == 0) return fallback
        return try {
            // A blank translation also falls back, so a symbol is never empty.
            context.getString(id).trim().ifEmpty { fallback }
        } catch (e: Exception) {
            fallback
        }
    }

    /**
     * Wind symbols can be replaced by app strings named after the unit. Knots fall back to "kn",
     * though "kts" is accepted as input.
     */
    private fun windSymbol(context: Context, unit: WindSpeedUnit): String = when (unit) {
        WindSpeedUnit.kmph -> resourceText(context, "kmph", "km/h")
        WindSpeedUnit.mph -> resourceText(context, "mph", "mph")
        WindSpeedUnit.mps -> resourceText(context, "mps", "m/s")
        WindSpeedUnit.knots -> resourceText(context, "knots", "kn")
        WindSpeedUnit.beaufort -> resourceText(context, "beaufort", "Bft")
    }

    /**
     * Pressure symbols are fixed texts and never looked up, so no Context is needed.
     */
    private fun pressureSymbol(unit: PressureUnit): String =
        when (unit) {
            PressureUnit.mbar -> "mbar"
            PressureUnit.hpa -> "hPa"
            PressureUnit.pa -> "Pa"
            PressureUnit.kpa -> "kPa"
            PressureUnit.atm -> "atm"
            PressureUnit.bar -> "bar"
            PressureUnit.mmhg -> "mmHg"
            PressureUnit.inhg -> "inHg"
            PressureUnit.psi -> "psi"
        }

    private fun precipitationSymbol(context: Context, unit: PrecipitationUnit): String = when (unit) {
        PrecipitationUnit.mm -> resourceText(context, "mm_unit", "mm")
        PrecipitationUnit.cm -> resourceText(context, "cm_unit", "cm")
        PrecipitationUnit.`in` -> resourceText(context, "in_unit", "in")
    }

    /**
     * Only kilometres are looked up in the resources. Metres and miles are fixed texts.
     */
    private fun visibilitySymbol(context: Context, unit: VisibilityUnit): String = when (unit) {
        VisibilityUnit.km -> resourceText(context, "kilometers_short", "km")
        VisibilityUnit.m -> "m"
        VisibilityUnit.mi -> "mi"
    }

    private fun temperatureSymbol(celsius: Boolean): String =
        if (celsius) "°C" else "°F"

    // endregion
}
