package com.zalrotra.graphs

/**
 * The graphs of the daily and hourly graph screens; the flavor config lists which of them it
 * offers, and the hourly screen matches them by [id].
 */
enum class WeatherGraph(val id: Int) {
    /**
     * The hourly screen matches graphs by these ids, so changing a value breaks that match.
     */
    Temperature(0),
    Wind(1),
    PrecipitationQuantity(2),
    PrecipitationPercentage(3),
    Humidity(4),
    Pressure(5),
    DewPoint(6),
    UvIndex(7)
}
