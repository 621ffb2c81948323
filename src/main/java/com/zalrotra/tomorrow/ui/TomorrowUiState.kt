/*
 * Models the tomorrow screen as either loading or showing one TomorrowForecast.
 */
package com.zalrotra.tomorrow.ui

import com.zalrotra.tomorrow.domain.TomorrowForecast

sealed interface TomorrowUiState {
    object Loading : TomorrowUiState
    data class Shown(val tomorrowForecast: TomorrowForecast) : TomorrowUiState
}
