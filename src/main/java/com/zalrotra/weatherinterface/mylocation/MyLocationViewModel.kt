/*
 * Detects the device's location once when the view model is created, reverse-geocodes it into
 * address lines, records it through MyLocation and publishes the addresses to the UI. The init
 * block runs detection on Dispatchers.IO, builds geocoding params, passes the result to
 * myLocation.updateLocation and then writes the list into _locations. The locations flow hides the
 * starting null, so collectors receive nothing until that work ends. locationFlow narrows the
 * published list to Address objects.
 */
package com.zalrotra.weatherinterface.mylocation

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCase
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCaseParams
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.location.LocationDetector
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

@HiltViewModel
class MyLocationViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val locationDetector: LocationDetector,
    private val getLocationAddressUseCase: GetLocationAddressUseCase,
    private val myManualLocationsXml: MyManualLocationsXml,
    private val prefs: Prefs,
    private val myLocation: MyLocation
) : ViewModel() {

    /**
     * Null means the lookup has not finished; an empty list means no location or no addresses were
     * found.
     */
    private val _locations = MutableStateFlow<List<Any>?>(null)
    /**
     * stateIn keeps sharing for 5000 ms after the last collector leaves, and filterNotNull drops
     * the initial null, so a new collector waits for the first real list.
     */
    val locations: Flow<List<Any>> = _locations
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
        .filterNotNull()

    /** The reverse-geocoded addresses of the detected location, as published on [locations]. */
    val locationFlow: Flow<List<android.location.Address>> = locations
        .map { list -> list.filterIsInstance<android.location.Address>() }

    init {
        // Runs in viewModelScope, so the work is cancelled when the view model is cleared.
        launchCoroutine(scope = viewModelScope) {
            val location = withContext(Dispatchers.IO) {
                locationDetector.getLocation()
            }
            // Publishing an empty list here stops collectors from waiting forever when no location
            // is available.
            if (location == null) {
                _locations.value = emptyList()
            } else {
                val params = GetLocationAddressUseCaseParams(
                    source = 2,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    language = WeatherUtilities.getWeatherLanguage(prefs)
                )
                // A null from dataOrNull is still passed to updateLocation and is published as an
                // empty list below.
                val addressLines = dataOrNull(
                    getLocationAddressUseCase.execute(params)
                )
                // The location is recorded before the list is published, so collectors see the
                // addresses only after this call returns.
                myLocation.updateLocation(
                    context = context,
                    addressLines = addressLines,
                    location = location,
                    myManualLocationsXml = myManualLocationsXml,
                    checkSimilarity = true,
                    isInitialLocation = true
                )
                _locations.value = addressLines ?: emptyList()
            }
        }
    }

}
