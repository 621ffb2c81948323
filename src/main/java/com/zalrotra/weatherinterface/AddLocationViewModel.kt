/*
 * Backs an add-location screen with two independent background jobs whose outcomes reach observers
 * only through LiveData. `findLocations` forward-geocodes a search query into a list of addresses,
 * and `requestWeatherData` refreshes weather data for a chosen location id. Each job is launched
 * in `viewModelScope`, so unfinished work ends when the ViewModel is cleared. Each job posts its
 * outcome with `postValue`, which may be called from a background thread. The address list is
 * wrapped in `Event`, while the weather outcome is posted as a bare `Result`.
 */
package com.zalrotra.weatherinterface

import android.location.Address
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.common.location.geocoding.forward.LocationGeocoder
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.launchCoroutine
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AddLocationViewModel @Inject constructor(
    private val rcHelper: RcHelper,
    private val weatherDataUseCase: UpdateWeatherDataUseCase,
    private val geocoder: LocationGeocoder
) : ViewModel() {

    private val _locations: MutableLiveData<Event<List<Address>>> = MutableLiveData()
    val locations: LiveData<Event<List<Address>>>
        get() = _locations

    private val _weatherData: MutableLiveData<Result<*>> = MutableLiveData()
    val weatherData: LiveData<Result<*>>
        get() = _weatherData

    /**
     * The use case parameters are built from `locationId` and `updateSource` alone. The result,
     * whether success or failure, is posted unchanged.
     */
    fun requestWeatherData(
        locationId: Int,
        location: String,
        updateSource: Boolean
    ) {
        viewModelScope.launchCoroutine {
            val result = weatherDataUseCase(
                UpdateWeatherDataUseCaseParams(
                    locationId,
                    updateSource
                )
            )
            // If two results are posted before the main thread dispatches them, observers receive
            // only the later one.
            _weatherData.postValue(result)
        }
    }

    fun findLocations(query: String, language: String?) {
        viewModelScope.launchCoroutine {
            // For example, if the remote config value lowercases to "appa,appb" and
            // `appIdentifier` is "appb", `contains` gives true.
            _locations.postValue(
                geocoder.geocode(
                    query,
                    language,
                    // LocationIQ is used when the remote config list contains this app
                    rcHelper.remoteConfig.getString("app_use_location_iq").lowercase()
                        .contains(rcHelper.appIdentifier)
                )
            )
        }
    }
}
