package com.zalrotra.weather

import android.content.Context
import com.zalrotra.transparentclockweather.R
import java.util.Locale

/**
 * The app's weather condition ids (0..56), their texts and groups. The parsers turn each
 * provider's codes into these ids; the icon and animation code pick pictures by them.
 *
 * A group gathers the conditions that look alike (rain, snow, fog, ...), so that a change from
 * one group to another is a change in the weather worth telling the user about.
 */
object WeatherConditions {

    const val GROUP_UNKNOWN = 0
    const val GROUP_CLEAR = 1
    const val GROUP_CLOUDS = 2
    const val GROUP_RAIN = 3
    const val GROUP_THUNDERSTORM = 4
    const val GROUP_SNOW = 5
    const val GROUP_ICE = 6
    const val GROUP_FOG = 7
    const val GROUP_WIND_DUST = 8
    const val GROUP_EXTREME = 9

    /** [textRes] by day, [nightTextRes] (when set) by night. */
    private class Condition(val textRes: Int, val group: Int, val nightTextRes: Int = textRes)

    /**
     * Every id 0..56 has an entry. Unknown ids fall back to 0, so 0 must stay. 5 and 9 share a
     * text.
     */
    private val CONDITIONS: Map<Int, Condition> = mapOf(
        0 to Condition(R.string.condition_not_available, GROUP_UNKNOWN),
        1 to Condition(R.string.condition_clear, GROUP_CLEAR),
        2 to Condition(R.string.condition_partly_sunny, GROUP_CLOUDS, R.string.condition_partly_cloudy),
        3 to Condition(R.string.condition_sunny, GROUP_CLEAR, R.string.condition_clear),
        4 to Condition(R.string.condition_partly_cloudy, GROUP_CLOUDS),
        5 to Condition(R.string.condition_mostly_cloudy, GROUP_CLOUDS),
        6 to Condition(R.string.condition_mostly_sunny, GROUP_CLOUDS, R.string.condition_mostly_clear),
        7 to Condition(R.string.condition_cloudy, GROUP_CLOUDS),
        8 to Condition(R.string.condition_overcast, GROUP_CLOUDS),
        9 to Condition(R.string.condition_mostly_cloudy, GROUP_CLOUDS),
        10 to Condition(R.string.condition_chance_of_rain, GROUP_RAIN),
        11 to Condition(R.string.condition_light_rain, GROUP_RAIN),
        12 to Condition(R.string.condition_rain, GROUP_RAIN),
        13 to Condition(R.string.condition_showers, GROUP_RAIN),
        14 to Condition(R.string.condition_heavy_rain, GROUP_RAIN),
        15 to Condition(R.string.condition_heavy_showers, GROUP_RAIN),
        16 to Condition(R.string.condition_chance_of_thunderstorms, GROUP_THUNDERSTORM),
        17 to Condition(R.string.condition_torrential_rain, GROUP_RAIN),
        18 to Condition(R.string.condition_rain_and_thunder, GROUP_THUNDERSTORM),
        19 to Condition(R.string.condition_severe_thunderstorms, GROUP_THUNDERSTORM),
        20 to Condition(R.string.condition_scattered_thunderstorms, GROUP_THUNDERSTORM),
        21 to Condition(R.string.condition_strong_thunderstorms, GROUP_THUNDERSTORM),
        22 to Condition(R.string.condition_thunderstorms, GROUP_THUNDERSTORM),
        23 to Condition(R.string.condition_chance_of_snow, GROUP_SNOW),
        24 to Condition(R.string.condition_light_snow, GROUP_SNOW),
        25 to Condition(R.string.condition_snow, GROUP_SNOW),
        26 to Condition(R.string.condition_heavy_snow, GROUP_SNOW),
        27 to Condition(R.string.condition_blizzard, GROUP_SNOW),
        28 to Condition(R.string.condition_hail, GROUP_ICE),
        29 to Condition(R.string.condition_rain_and_snow, GROUP_ICE),
        30 to Condition(R.string.condition_freezing_rain, GROUP_ICE),
        31 to Condition(R.string.condition_ice_pellets, GROUP_ICE),
        32 to Condition(R.string.condition_sleet, GROUP_ICE),
        33 to Condition(R.string.condition_freezing_drizzle, GROUP_ICE),
        34 to Condition(R.string.condition_mist, GROUP_FOG),
        35 to Condition(R.string.condition_dust, GROUP_WIND_DUST),
        36 to Condition(R.string.condition_fog, GROUP_FOG),
        37 to Condition(R.string.condition_smoke, GROUP_FOG),
        38 to Condition(R.string.condition_haze, GROUP_FOG),
        39 to Condition(R.string.condition_flurries, GROUP_SNOW),
        40 to Condition(R.string.condition_sandstorm, GROUP_WIND_DUST),
        41 to Condition(R.string.condition_mostly_clear, GROUP_CLEAR),
        42 to Condition(R.string.condition_scattered_showers, GROUP_RAIN),
        43 to Condition(R.string.condition_tornado, GROUP_EXTREME),
        44 to Condition(R.string.condition_tropical_storm, GROUP_EXTREME),
        45 to Condition(R.string.condition_hurricane, GROUP_EXTREME),
        46 to Condition(R.string.condition_ice_crystals, GROUP_ICE),
        47 to Condition(R.string.condition_cold, GROUP_CLEAR),
        48 to Condition(R.string.condition_blowing_dust, GROUP_WIND_DUST),
        49 to Condition(R.string.condition_hot, GROUP_CLEAR),
        50 to Condition(R.string.condition_frost, GROUP_ICE),
        51 to Condition(R.string.condition_unknown_precipitation, GROUP_UNKNOWN),
        52 to Condition(R.string.condition_fair, GROUP_CLEAR),
        53 to Condition(R.string.condition_windy, GROUP_WIND_DUST),
        54 to Condition(R.string.condition_patchy_fog, GROUP_FOG),
        55 to Condition(R.string.condition_volcanic_ash, GROUP_EXTREME),
        56 to Condition(R.string.condition_drizzle, GROUP_RAIN)
    )

    /**
     * English forecast phrases (as in US National Weather Service short forecasts) that name a
     * condition outright; other texts go through the keyword rules of [getConditionId].
     */
    private val PHRASES: Map<String, Int> = mapOf(
        "clear" to 1, "sunny" to 3, "partly sunny" to 2, "partly cloudy" to 4,
        "mostly cloudy" to 5, "mostly sunny" to 6, "cloudy" to 7, "overcast" to 8,
        "mostly clear" to 41, "fair" to 52, "increasing clouds" to 5, "decreasing clouds" to 4,
        "becoming sunny" to 6, "becoming cloudy" to 7, "chance rain" to 10,
        "slight chance rain" to 10, "chance rain showers" to 10, "slight chance rain showers" to 10,
        "light rain" to 11, "light rain likely" to 11, "rain" to 12, "rain likely" to 12,
        "rain showers" to 13, "rain showers likely" to 13, "showers" to 13, "heavy rain" to 14,
        "scattered rain showers" to 42, "isolated rain showers" to 42, "scattered showers" to 42,
        "isolated showers" to 42, "drizzle" to 56, "patchy drizzle" to 56, "chance drizzle" to 56,
        "windy" to 53, "breezy" to 53, "blustery" to 53, "hot" to 49, "cold" to 47, "frost" to 50,
        "patchy frost" to 50, "areas of frost" to 50
    )

    // region texts

    /** The localized text of [conditionId], in its night wording when [isNight] is set. */
    @JvmStatic
    fun getWeatherCondition(context: Context, conditionId: Int, isNight: Boolean): String {
        // An id outside the map shows the text of 0; getValue would throw only if entry 0 were
        // gone.
        val condition = CONDITIONS[conditionId] ?: CONDITIONS.getValue(0)
        return context.getString(if (isNight) condition.nightTextRes else condition.textRes)
    }

    /** Same as [getWeatherCondition]. */
    @JvmStatic
    fun getConditionDescription(context: Context, conditionId: Int, isNight: Boolean): String =
        getWeatherCondition(context, conditionId, isNight)

    /** Same as [getWeatherCondition]. */
    @JvmStatic
    fun conditionDescription(context: Context, conditionId: Int, isNight: Boolean): String =
        getWeatherCondition(context, conditionId, isNight)

    /** The text of [conditionId], in its day wording when [isDay] is set. */
    @JvmStatic
    fun getConditionText(context: Context, conditionId: Int, isDay: Boolean): String =
        getWeatherCondition(context, conditionId, !isDay)

    /**
     * Entry [index] of the forecast text formats (string array weather_forecast_texts) filled
     * with [args], e.g. index 6 "%1$s h %2$s min ago"; empty when there is no such entry.
     */
    @JvmStatic
    fun getWeatherForecastText(context: Context, index: Int, vararg args: String): String {
        val formats = context.resources.getStringArray(R.array.weather_forecast_texts)
        // A negative or too large index gives "" rather than throwing.
        val format = formats.getOrNull(index) ?: return ""
        // Formats with the default locale. [args] must cover every placeholder of the entry, or
        // String.format throws.
        return String.format(format, *args)
    }

    // endregion

    // region ids and groups

    /** The group of [conditionId] (GROUP_*); unknown ids give [GROUP_UNKNOWN]. */
    @JvmStatic
    fun getConditionGroup(conditionId: Int): Int = CONDITIONS[conditionId]?.group ?: GROUP_UNKNOWN

    /**
     * The condition id of an English forecast text such as "Mostly Sunny" or "Chance Showers And
     * Thunderstorms"; 0 when the text names no known condition. For a changing forecast ("Sunny
     * then Chance Rain") the first part counts.
     */
    @JvmStatic
    fun getConditionId(description: String?): Int {
        // Normalizes before any lookup. The text is lowercased with Locale.US so the result does
        // not depend on the device language, and everything from the first " then " is dropped.
        // Characters other than letters and spaces become spaces, and runs of spaces collapse.
        // "Chance T-Storms then Sunny" becomes "chance t storms".
        val text = description.orEmpty()
            .lowercase(Locale.US)
            .substringBefore(" then ")
            .replace(Regex("[^a-z ]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
        // Null, blank or punctuation-only text gives 0.
        if (text.isEmpty()) return 0
        // Exact phrases win over the keyword rules; keys of PHRASES must be in this normalized
        // form to ever match.
        PHRASES[text]?.let { return it }

        // Words are matched from their start, so "rain" finds "rain showers" but not "drain".
        val padded = " $text"
        // Only the start of a word is anchored: "thunder" also finds "thunderstorms", and "clear"
        // finds "clearing". A key of several words needs them adjacent.
        fun has(vararg words: String) = words.any { padded.contains(" $it") }
        val chance = has("chance", "possible")
        val scattered = has("scattered", "isolated", "widely")

        // The first matching rule wins, so order decides. Dangerous and mixed weather comes before
        // plain precipitation, precipitation before fog and clouds, and wind, heat and cold come
        // last. "Chance Showers And Thunderstorms" gives 16 from the thunder rule, not 10.
        return when {
            has("tornado", "funnel cloud") -> 43
            has("hurricane", "typhoon") -> 45
            has("tropical storm") -> 44
            has("volcanic ash") -> 55
            has("blizzard", "blowing snow") -> 27
            has("freezing rain") -> 30
            has("freezing drizzle") -> 33
            has("ice pellets") -> 31
            has("sleet") -> 32
            has("hail") -> 28
            // Before snow, so "Rain And Snow" gives 29, not 25.
            has("wintry mix", "rain and snow", "snow and rain", "rain snow") -> 29
            has("ice crystals") -> 46
            // "t storm" and "tstorm" catch "T-Storms" and "Tstorms" after normalization.
            has("thunder", "t storm", "tstorm") -> when {
                // Severity beats chance: "Chance Severe Thunderstorms" gives 19; "Thunderstorms
                // And Heavy Rain" gives 18.
                has("severe") -> 19
                chance -> 16
                scattered -> 20
                has("strong") -> 21
                has("heavy rain") -> 18
                else -> 22
            }
            // Before snow, so "Snow Flurries" gives 39.
            has("flurries") -> 39
            has("snow") -> when {
                chance -> 23
                has("light") -> 24
                has("heavy") -> 26
                else -> 25
            }
            // Before rain, so "Rain And Drizzle" gives 56; freezing drizzle was already taken
            // above.
            has("drizzle") -> 56
            has("rain", "showers") -> when {
                chance -> 10
                scattered -> 42
                has("light") -> 11
                has("torrential") -> 17
                // "Heavy Showers" gives 15, "Heavy Rain" 14.
                has("heavy") -> if (has("showers")) 15 else 14
                has("showers") -> 13
                else -> 12
            }
            // "Dust Storm" gives 40, "Blowing Sand" 48 and plain "Dust" 35.
            has("dust", "sand") -> when {
                has("storm") -> 40
                has("blowing") -> 48
                else -> 35
            }
            // Before fog, so the patchy forms keep their own id.
            has("patchy fog", "areas of fog", "fog patches") -> 54
            has("fog") -> 36
            has("mist") -> 34
            has("smoke") -> 37
            has("haze") -> 38
            has("frost") -> 50
            // The two-word cloud phrases come before "cloudy", "sunny" and "clear" alone, which
            // they contain.
            has("mostly sunny") -> 6
            has("partly sunny") -> 2
            has("mostly clear") -> 41
            has("partly cloudy") -> 4
            has("mostly cloudy") -> 5
            has("overcast") -> 8
            has("cloudy", "clouds") -> 7
            has("sunny") -> 3
            has("clear") -> 1
            has("fair") -> 52
            // Late, so "Rain And Windy" gives a rain id.
            has("windy", "breezy", "blustery", "wind") -> 53
            has("hot") -> 49
            has("cold") -> 47
            else -> 0
        }
    }

    // endregion
}
