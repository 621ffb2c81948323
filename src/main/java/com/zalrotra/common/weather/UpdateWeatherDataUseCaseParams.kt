package com.zalrotra.common.weather

/**
 * What [UpdateWeatherDataUseCase] should refresh: the location at [locationIndex] (-1 for every
 * saved location); [forceUpdate] bypasses the cached responses and asks the providers again.
 */
data class UpdateWeatherDataUseCaseParams(
    val locationIndex: Int,
    val forceUpdate: Boolean
)
