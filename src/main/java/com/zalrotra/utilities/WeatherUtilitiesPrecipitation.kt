package com.zalrotra.utilities

/**
 * Whether a weather provider (by provider code) reports a probability of precipitation. The
 * providers that report precipitation amounts ([WeatherUtilities.providesDailyPrecipitationAmount]) are the ones
 * that also report its probability.
 */
fun WeatherUtilities.isPrecipitationProbable(provider: Int): Boolean = providesDailyPrecipitationAmount(provider)

/** Same as [isPrecipitationProbable]. */
fun WeatherUtilities.hasPrecipitationProbability(provider: Int): Boolean =
    isPrecipitationProbable(provider)

/** Same as [isPrecipitationProbable]. */
fun WeatherUtilities.providesPrecipitationProbability(provider: Int): Boolean =
    isPrecipitationProbable(provider)

/** A relative humidity as a whole percentage, clamped to 0..100, without the % sign. */
fun WeatherUtilities.formatHumidity(humidity: Int): String = humidity.coerceIn(0, 100).toString()
