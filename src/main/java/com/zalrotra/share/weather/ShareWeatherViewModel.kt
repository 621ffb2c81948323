/*
 * Loads the current, daily and hourly forecasts for one manual location, chosen by the saved-state
 * index, and exposes them as StateFlows for the share screen. Each flow runs its use case once,
 * starting eagerly in viewModelScope when the view model is created, and keeps the last value.
 * successOrNull turns any failure into null. The current forecast then stays null, while daily and
 * hourly drop the null and keep their empty starting list.
 */
package com.zalrotra.share.weather

import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalrotra.AppConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.current.CurrentForecast
import com.zalrotra.current.LoadCurrentForecastUseCase
import com.zalrotra.daily.DailyForecast
import com.zalrotra.daily.LoadDailyForecastUseCase
import com.zalrotra.daily.LoadDailyForecastUseCaseParams
import com.zalrotra.domain.base.successOrNull
import com.zalrotra.hourly.HourlyForecast
import com.zalrotra.hourly.LoadHourlyForecastUseCase
import com.zalrotra.hourly.LoadHourlyForecastUseCaseParams
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.WeatherIconUtilities

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ShareWeatherViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val appConfig: AppConfig,
    appSettings: AppSettings,
    private val loadHourlyForecastUseCase: LoadHourlyForecastUseCase,
    private val loadDailyForecastUseCase: LoadDailyForecastUseCase,
    private val loadCurrentForecastUseCase: LoadCurrentForecastUseCase,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Defaults to 0 when no index was passed. The index must lie within myManualLocations, or the
     * lookup in init throws.
     */
    private val locationIndex = savedStateHandle.get<Int>("location_index") ?: 0
    /**
     * Defaults to false when the key is absent.
     */
    val locationIsNight = savedStateHandle.get<Boolean>("location_is_night") ?: false
    val locationName: String

    val currentForecast: StateFlow<CurrentForecast?>
    val dailyForecast: StateFlow<List<DailyForecast>>
    val hourlyForecast: StateFlow<List<HourlyForecast>>

    init {
        // Runs before the location lookup and before any of the loads start.
        WeatherIconUtilities.initialize(appConfig, appSettings)

        locationName = Locations.getInstance(context).myManualLocations[locationIndex].locationName

        currentForecast = flow {
            // Null is both the starting value and the result of a failed load, so collectors see
            // null in both cases.
            emit(loadCurrentForecastUseCase(locationIndex).successOrNull())
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

        // Asks for five days. filterNotNull drops a failed result, so the state stays at the empty
        // list.
        dailyForecast = flow {
            emit(
                loadDailyForecastUseCase(
                    LoadDailyForecastUseCaseParams(
                        locationIndex = locationIndex,
                        dayCount = 5
                    )
                ).successOrNull()
            )
        }
            .filterNotNull()
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

        // Asks for five hourly records, the same count as the daily request, and handles failure
        // the same way.
        hourlyForecast = flow {
            emit(
                loadHourlyForecastUseCase(
                    LoadHourlyForecastUseCaseParams(
                        locationIndex = locationIndex,
                        count = 5
                    )
                ).successOrNull()
            )
        }
            .filterNotNull()
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }
}
