/*
 * Picks which saved manual location to load and how many leading forecast days to return.
 */
package com.zalrotra.daily

class LoadDailyForecastUseCaseParams(
    val locationIndex: Int,
    val dayCount: Int,
)
