package com.zalrotra.pollen

/**
 * Highest pollen concentrations of one day, in grains per cubic metre; null when the forecast has
 * no value for that group.
 *
 * @property date the day as a "yyMMdd" key
 * @property tree alder, birch and olive pollen
 * @property grass grass pollen
 * @property weed mugwort and ragweed pollen
 */
data class DailyPollenForecast(
    val date: String,
    val tree: Float?,
    val grass: Float?,
    val weed: Float?
)
