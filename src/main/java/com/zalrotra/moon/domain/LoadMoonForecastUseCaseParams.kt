/*
 * Forecast input: number of days and manual-location index.
 */
package com.zalrotra.moon.domain

data class LoadMoonForecastUseCaseParams(
    val numRecords: Int,
    val locationIndex: Int
)
