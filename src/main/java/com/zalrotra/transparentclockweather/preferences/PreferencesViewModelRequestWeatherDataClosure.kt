/*
 * Runs one weather refresh as a suspend function object, passing the location index and force flag
 * to the view model's UpdateWeatherDataUseCase.
 */
package com.zalrotra.transparentclockweather.preferences

import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams

internal class PreferencesViewModelRequestWeatherDataClosure(
    private val viewModel: PreferencesViewModel,
    private val locationIndex: Int,
    private val forceUpdate: Boolean
) : suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.updateWeatherDataUseCase.execute(
            UpdateWeatherDataUseCaseParams(
                locationIndex,
                forceUpdate
            )
        )
    }
}
