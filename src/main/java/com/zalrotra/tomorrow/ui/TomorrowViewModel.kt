package com.zalrotra.tomorrow.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.domain.base.getValueOrNull
import com.zalrotra.tomorrow.domain.GetTomorrowForecastUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class TomorrowViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    forecastUseCase: GetTomorrowForecastUseCase
) : ViewModel() {

    /**
     * Falls back to location 0 when the saved state has no "location_index" entry.
     */
    val locationIndex : Int = savedStateHandle.get<Int>("location_index") ?: 0

    // Map the use case result to the UI state
    val uiState: StateFlow<TomorrowUiState> = flow {
        // We extract the value (or null if error) from the UseCase result
        val forecast = forecastUseCase.execute(locationIndex).getValueOrNull()?.let {
            if (it != null) {
                TomorrowUiState.Shown(it)
            } else {
                null
            }
        }

        // Only emit if we have data
        if (forecast != null) {
            emit(forecast)
        }
    }.stateIn(
        // stateIn converts the Flow into a StateFlow.
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        TomorrowUiState.Loading // Default initial value while waiting for the first emission
    )
}
