package com.zalrotra.graphs

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zalrotra.daily.DailyForecast
import com.zalrotra.daily.LoadDailyForecastUseCase
import com.zalrotra.daily.LoadDailyForecastUseCaseParams
import com.zalrotra.domain.base.successOrNull
import com.zalrotra.hourly.HourlyForecast
import com.zalrotra.hourly.LoadHourlyForecastUseCase
import com.zalrotra.hourly.LoadHourlyForecastUseCaseParams
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Loads the forecasts drawn by the graph pages for the location in the fragment's
 * "location_index" argument; "daily_number_of_records" and "hourly_number_of_records" cap the
 * number of days and hours (10 days and all hours when absent).
 */
@HiltViewModel
class WeatherGraphsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val loadDailyForecastUseCase: LoadDailyForecastUseCase,
    private val loadHourlyForecastUseCase: LoadHourlyForecastUseCase
) : ViewModel() {

    /**
     * A missing argument means the first saved location.
     */
    private val locationIndex: Int = savedStateHandle.get<Int>("location_index") ?: 0
    private val dayCount: Int = savedStateHandle.get<Int>("daily_number_of_records") ?: 10
    /**
     * Int.MAX_VALUE means no limit on the number of hours.
     */
    private val hourCount: Int = savedStateHandle.get<Int>("hourly_number_of_records") ?: Int.MAX_VALUE

    /** The daily forecasts; an empty list when the location has none or loading fails. */
    val forecasts: Flow<List<DailyForecast>> = flow {
        // A cold flow: each new collector runs the use case again and gets exactly one list.
        emit(
            loadDailyForecastUseCase(LoadDailyForecastUseCaseParams(locationIndex, dayCount))
                .successOrNull() ?: emptyList()
        )
    }

    /**
     * The hourly forecasts; an empty list when the location has none or loading fails. [units] is
     * the location's weather provider, read by the caller; the use case picks the same provider
     * for the stored location.
     */
    fun getHourlyGraphs(units: Int): Flow<List<HourlyForecast>> = flow {
        // units is not passed on. The use case picks the provider from the stored location itself.
        emit(
            loadHourlyForecastUseCase(LoadHourlyForecastUseCaseParams(locationIndex, hourCount))
                .successOrNull() ?: emptyList()
        )
    }
}
