/*
 * Carries the saved-location index and the maximum number of hours to load.
 */
package com.zalrotra.hourly

class LoadHourlyForecastUseCaseParams(
    val locationIndex: Int,
    val count: Int,
)
