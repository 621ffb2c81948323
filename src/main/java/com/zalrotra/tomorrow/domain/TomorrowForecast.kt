package com.zalrotra.tomorrow.domain

/**
 * Tomorrow's forecast of one location, in the user's units: day summary, the parts of the day and
 * the hourly series the charts draw (one entry per forecast hour, in order).
 *
 * @property date tomorrow's local date as yyMMdd
 * @property moonPhase moon phase of the day, 0 (new) to 7
 * @property totalPrecipitation precipitation of the whole day
 * @property chanceOfRain highest hourly chance of precipitation, in percent
 */
data class TomorrowForecast(
    val date: String,
    val periods: List<TomorrowPeriod>,
    val moonPhase: Int,
    val totalPrecipitation: Double,
    val chanceOfRain: Double,
    val sun: Sun,
    val temperatures: List<Temperature>,
    val precipitation: List<Precipitation>,
    val cloudCover: List<CloudCover>,
    val wind: List<Wind>,
    val uvIndex: List<Float>,
) {
    /** Sunrise and sunset as display text ("" when unknown) and the expected hours of sunshine. */
    data class Sun(val sunrise: String, val sunset: String, val sunshineHours: Int)

    /**
     * In the user's temperature unit. Only hours with a parsable temperature get one.
     */
    data class Temperature(val value: Float)

    /** [amount] in the user's unit and [probability] in percent; null when the provider has none. */
    data class Precipitation(val amount: Float?, val probability: Float?)

    /**
     * Whole percent, rounded. It is 0 when the provider gives no cloud cover.
     */
    data class CloudCover(val percentage: Int)

    /** [speed] in the user's wind unit; null when the provider has none. */
    data class Wind(val speed: Float?)
}

/** Hours [startHour] (local, 0..23) to [startHour] + [length] of a part of the day. */
data class Interval(val startHour: Int, val length: Long)

/**
 * One part of tomorrow (night, morning, afternoon, evening): its hours, the weather condition of
 * its middle hour, its temperature range in the user's unit and its highest chance of
 * precipitation in percent.
 */
data class TomorrowPeriod(
    val interval: Interval,
    val conditionId: Int,
    val description: String,
    val minTemperature: Float,
    val maxTemperature: Float,
    val precipitationProbability: Int,
)
