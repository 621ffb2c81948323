/*
 * Asks the view model's wind forecast use case for forecasts at its location index and emits that
 * result into the calling flow.
 */
package com.zalrotra.weather.forecast.current

import com.zalrotra.domain.base.Result
import com.zalrotra.wind.WindForecast
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Result<List<WindForecast>>>.collectWindForecast(viewModel: CurrentForecastViewModel) {
    val windForecast = viewModel.windForecastUseCase(viewModel.locationIndex)
    // Emits once per call, passing on the use case's result exactly as it was returned.
    emit(windForecast)
}
