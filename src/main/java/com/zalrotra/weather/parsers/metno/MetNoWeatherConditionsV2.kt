package com.zalrotra.weather.parsers.metno

import java.util.Locale

/**
 * MET Norway (locationforecast 2.0) symbol codes, such as "clearsky_day", "rainshowers_night"
 * or "heavysnowandthunder", as the app's condition ids of com.zalrotra.weather.WeatherConditions.
 */
object MetNoWeatherConditionsV2 {

    /**
     * Keys carry no variant suffix, so day, night and polar twilight share one id. Sleet is 29 at
     * every intensity. Thunder gives 21 when heavy and 22 for sleet and snow otherwise. Both
     * "lights..." and "light..." spellings are kept, so either resolves.
     */
    private val CONDITIONS: Map<String, Int> = mapOf(
        "clearsky" to 3,
        "fair" to 6,
        "partlycloudy" to 4,
        "cloudy" to 7,
        "fog" to 36,
        // rain
        "lightrain" to 11,
        "rain" to 12,
        "heavyrain" to 14,
        "lightrainshowers" to 42,
        "rainshowers" to 13,
        "heavyrainshowers" to 15,
        "lightrainandthunder" to 18,
        "rainandthunder" to 18,
        "heavyrainandthunder" to 21,
        "lightrainshowersandthunder" to 18,
        "rainshowersandthunder" to 18,
        "heavyrainshowersandthunder" to 21,
        // sleet (rain and snow mixed)
        "lightsleet" to 29,
        "sleet" to 29,
        "heavysleet" to 29,
        "lightsleetshowers" to 29,
        "sleetshowers" to 29,
        "heavysleetshowers" to 29,
        "lightsleetandthunder" to 22,
        "sleetandthunder" to 22,
        "heavysleetandthunder" to 21,
        "lightssleetshowersandthunder" to 22,
        "lightsleetshowersandthunder" to 22,
        "sleetshowersandthunder" to 22,
        "heavysleetshowersandthunder" to 21,
        // snow
        "lightsnow" to 24,
        "snow" to 25,
        "heavysnow" to 26,
        "lightsnowshowers" to 39,
        "snowshowers" to 25,
        "heavysnowshowers" to 26,
        "lightsnowandthunder" to 22,
        "snowandthunder" to 22,
        "heavysnowandthunder" to 21,
        "lightssnowshowersandthunder" to 22,
        "lightsnowshowersandthunder" to 22,
        "snowshowersandthunder" to 22,
        "heavysnowshowersandthunder" to 21
    )

    /**
     * The app's condition id of a symbol code; the variant suffix ("_day", "_night",
     * "_polartwilight") and case are ignored. Unknown or empty codes give 0 (not available).
     */
    @JvmStatic
    fun getConditionId(symbolCode: String?): Int {
        // "rainshowers_night" becomes "rainshowers". Locale.ROOT keeps lowercasing independent of
        // the device language, so "FAIR" still matches "fair". Null gives 0.
        val code = symbolCode?.trim()?.lowercase(Locale.ROOT)?.substringBefore('_') ?: return 0
        return CONDITIONS[code] ?: 0
    }
}
