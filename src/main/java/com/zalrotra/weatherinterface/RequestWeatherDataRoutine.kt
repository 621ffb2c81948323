/*
 * Refreshes weather for the view model. If the remote config flag and updateLocation both allow
 * it, and the user follows their location, it first fetches a new location, reverse-geocodes it
 * and updates forecasts for that place. It then always runs the weather update use case, whose
 * result drives LiveData: success emits an ads event, error emits a weather event, and loading
 * does nothing.
 */
package com.zalrotra.weatherinterface

import com.zalrotra.common.Utilities
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCaseParams
import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.utilities.WeatherUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WeatherForecastViewModel.requestWeatherDataRoutine(
    refreshMode: Int,
    forceUpdate: Boolean,
    updateLocation: Boolean
) {
    Utilities.log(context, "[wfa] [vm] rwd")

    // Location update if needed
    if (rcHelper.remoteConfig.getBoolean("app_update_location_on_weather_refresh") && updateLocation) {
        Utilities.log(context, "[wfa] [vm] rwd u")
        // Only refresh modes 0 and -1 trigger a location fetch; any other mode goes straight to
        // the weather data update below.
        if (myLocation.followMyLocation && (refreshMode == 0 || refreshMode == -1)) {
            val location = withContext(Dispatchers.IO) {
                fetchLocation()
            }

            // A null location skips geocoding, the forecast update and the analytics event, but
            // the weather data update still runs.
            if (location != null) {
                Utilities.log(context, "[wfa] [vm] rwd glauc")
                // The address can be null here, and fetchForecasts is still called with it and the
                // location.
                val address = getLocationAddressUseCase.execute(
                    GetLocationAddressUseCaseParams(
                        7,
                        location.latitude,
                        location.longitude,
                        WeatherUtilities.getWeatherLanguage(prefs)
                    )
                ).dataOrNull()

                // update forecasts
                withContext(Dispatchers.IO) {
                    fetchForecasts(address, location)
                }

                gaHelper.sendEvent(
                    "app_engagement",
                    "action", "refresh_weather"
                )
            }
        }
    }

    // update weather data
    when (updateWeatherDataUseCase(
        UpdateWeatherDataUseCaseParams(
            refreshMode,
            forceUpdate
        )
    )) {
        is Result.Success -> {
            // This is assigned with value rather than posted, unlike the other routines, so it
            // relies on the caller's coroutine context.
            adsLiveData.value = Event(true)
        }
        is Result.Error -> {
            weatherLiveData.value = Event(Unit)
        }
        Result.Loading -> {}
    }
}
