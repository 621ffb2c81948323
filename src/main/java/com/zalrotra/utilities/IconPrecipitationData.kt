package com.zalrotra.utilities

/**
 * Precipitation inputs of a weather icon, each normalized to 0..1 (probability, amount relative to
 * heavy precipitation, cloud cover).
 */
data class IconPrecipitationData(
    val probability: Float = 0f,
    val amount: Float = 0f,
    val cloudCover: Float = 0f,
)
