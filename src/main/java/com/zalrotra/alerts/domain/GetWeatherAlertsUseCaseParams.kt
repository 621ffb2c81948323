/*
 * Bundles inputs for one alert lookup; server 12 selects NWS.
 */
package com.zalrotra.alerts.domain

import com.zalrotra.common.location.MyManualLocation

data class GetWeatherAlertsUseCaseParams(
    val languageCode: String,
    val weatherServer: Int,
    val location: MyManualLocation
)
