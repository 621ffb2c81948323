package com.zalrotra.weather.parsers.foreca

/**
 * Foreca weather symbols to the app's condition ids (see WeatherConditions).
 *
 * A symbol is "d" (day) or "n" (night) and three digits: cloudiness (0 clear, 1 almost clear,
 * 2 partly cloudy, 3 cloudy, 4 overcast; 5 thin high cloud and 6 fog have no precipitation),
 * precipitation (0 none, 1 light, 2 showers, 3 continuous, 4 thunder) and its type (0 rain,
 * 1 sleet, 2 snow). Examples: "d000" clear, "n410" overcast with light rain, "d432" overcast
 * with snow.
 */
object ForecaConditions {

    /** The condition id of [symbol]; 0 (not available) when it is blank or not a Foreca symbol. */
    @JvmStatic
    fun getConditionId(symbol: String): Int {
        val s = symbol.trim().lowercase()
        // Strings shorter than four characters, or not starting with d or n, give 0. Characters
        // after the fourth are ignored, so "d000x" reads as "d000".
        if (s.length < 4 || (s[0] != 'd' && s[0] != 'n')) return 0
        val night = s[0] == 'n'
        // Any non-digit among the three positions gives 0 rather than throwing.
        val cloud = s[1].digitToIntOrNull() ?: return 0
        val intensity = s[2].digitToIntOrNull() ?: return 0
        val type = s[3].digitToIntOrNull() ?: return 0

        // Cloud digits 7 to 9 with no precipitation fall to 0.
        if (intensity == 0) {
            return when (cloud) {
                0 -> if (night) 1 else 3          // clear / sunny
                1 -> if (night) 41 else 6         // mostly clear / mostly sunny
                2 -> if (night) 4 else 2          // partly cloudy / partly sunny
                3 -> 7                            // cloudy
                4 -> 8                            // overcast
                5 -> if (night) 41 else 6         // thin high cloud
                6 -> 36                           // fog
                else -> 0
            }
        }
        // Thunder is checked before the type digit, so "d240" and "d242" both give 20.
        if (intensity == 4) {
            // thunder; with few clouds it is scattered
            return if (cloud <= 2) 20 else 22
        }
        return when (type) {
            // rain
            0 -> when (intensity) {
                1 -> 11                           // light rain
                // "d220" gives 42 and "d320" gives 13.
                2 -> if (cloud <= 2) 42 else 13   // scattered showers / showers
                else -> 12                        // rain
            }
            // sleet (wet snow)
            1 -> 32
            // snow
            2 -> if (intensity == 1) 24 else 25   // light snow / snow and snow showers
            else -> 0
        }
    }
}
