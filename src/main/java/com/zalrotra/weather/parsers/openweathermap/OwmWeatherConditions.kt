package com.zalrotra.weather.parsers.openweathermap

/**
 * OpenWeatherMap weather condition codes (the "id" of a "weather" entry: 2xx thunderstorm,
 * 3xx drizzle, 5xx rain, 6xx snow, 7xx atmosphere, 800 clear, 80x clouds, 9xx extreme) as the
 * app's condition ids of com.zalrotra.weather.WeatherConditions.
 */
object OwmWeatherConditions {

    /**
     * Listed codes win over the group fallback in getConditionId.
     */
    private val CONDITIONS: Map<Int, Int> = mapOf(
        // thunderstorm
        200 to 18, 201 to 18, 202 to 21, 210 to 22, 211 to 22, 212 to 21, 221 to 20,
        230 to 18, 231 to 18, 232 to 18,
        // drizzle
        300 to 56, 301 to 56, 302 to 11, 310 to 56, 311 to 56, 312 to 11, 313 to 13, 314 to 15,
        321 to 13,
        // rain
        500 to 11, 501 to 12, 502 to 14, 503 to 17, 504 to 17, 511 to 30, 520 to 13, 521 to 13,
        522 to 15, 531 to 42,
        // snow
        600 to 24, 601 to 25, 602 to 26, 611 to 32, 612 to 32, 613 to 32, 615 to 29, 616 to 29,
        620 to 39, 621 to 25, 622 to 26,
        // atmosphere
        701 to 34, 711 to 37, 721 to 38, 731 to 35, 741 to 36, 751 to 40, 761 to 35, 762 to 55,
        771 to 53, 781 to 43,
        // clear and clouds: sunny by day, clear by night; few clouds read mostly sunny (clear)
        800 to 3, 801 to 6, 802 to 2, 803 to 5, 804 to 8,
        // extreme and additional (older API versions)
        900 to 43, 901 to 44, 902 to 45, 903 to 47, 904 to 49, 905 to 53, 906 to 28,
        951 to 3, 952 to 53, 953 to 53, 954 to 53, 955 to 53, 956 to 53, 957 to 53, 958 to 53,
        959 to 53, 960 to 19, 961 to 44, 962 to 45
    )

    /**
     * The app's condition id of an OpenWeatherMap code. An unlisted code falls back to its
     * group (2xx thunderstorms, 3xx drizzle, 5xx rain, 6xx snow, 7xx mist, 80x cloudy); any
     * other value gives 0 (not available).
     */
    @JvmStatic
    fun getConditionId(owmCode: Int): Int = CONDITIONS[owmCode] ?: when (owmCode / 100) {
        // owmCode / 100 picks the group, e.g. 233 gives 2. Codes below 100, negative codes, and
        // unlisted 1xx, 4xx or 9xx codes give 0.
        2 -> 22
        3 -> 56
        5 -> 12
        6 -> 25
        7 -> 34
        // Covers 80x codes missing from the map, e.g. 805.
        8 -> 7
        else -> 0
    }
}
