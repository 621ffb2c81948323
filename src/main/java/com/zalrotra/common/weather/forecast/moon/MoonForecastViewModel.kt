/*
 * Loads moon data and a moon phase forecast for one saved location and exposes each as LiveData of
 * a Result. Both requests start from init, run independently in viewModelScope, and each
 * overwrites only its own state flow when it finishes.
 */
package com.zalrotra.common.weather.forecast.moon

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.zalrotra.AppConfig
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.moon.domain.LoadMoonDataUseCase
import com.zalrotra.moon.domain.LoadMoonForecastUseCase
import com.zalrotra.moon.domain.LoadMoonForecastUseCaseParams
import com.zalrotra.moon.domain.MoonData
import com.zalrotra.moon.domain.MoonPhase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class MoonForecastViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val loadMoonDataUseCase: LoadMoonDataUseCase,
    private val loadMoonForecastUseCase: LoadMoonForecastUseCase,
    private val appConfig: AppConfig
) : ViewModel() {

    /**
     * Starts as Loading so observers see a loading state before the first load completes.
     */
    private val _moonDataState = MutableStateFlow<Result<MoonData?>>(Result.Loading)
    public val moonDataLiveData = _moonDataState.asLiveData()

    private val _moonPhasesState = MutableStateFlow<Result<List<MoonPhase>>>(Result.Loading)
    public val moonPhasesLiveData = _moonPhasesState.asLiveData()
    private val locationIndex: Int
    public var forecastDays: Int

    init {
        // A missing location_index argument falls back to location 0.
        locationIndex = savedStateHandle.get<Int>("location_index") ?: 0
        // loadMoonPhases reads forecastDays each time it runs, so after changing this value call
        // loadMoonPhases again to refetch with the new length.
        forecastDays = if (appConfig.hasExtendedMoonForecast()) 30 else 7

        viewModelScope.launchCoroutine {
            _moonDataState.value = loadMoonDataUseCase(locationIndex)
        }
        loadMoonPhases()
    }

    public fun loadMoonPhases() {
        viewModelScope.launchCoroutine {
            _moonPhasesState.value = loadMoonForecastUseCase(
                LoadMoonForecastUseCaseParams(forecastDays, locationIndex)
            )
        }
    }
}
