package com.zalrotra.cloudcover

/**
 * Cloud cover of one forecast hour.
 *
 * @property date day of the hour as a "yyMMdd" key
 * @property hour local hour of day, 0 to 23
 * @property percent part of the sky covered by clouds, 0 to 100
 * @property isDay whether the hour falls between sunrise and sunset
 */
data class CloudCover(
    val date: String,
    val hour: Int,
    val percent: Int,
    val isDay: Boolean
)
