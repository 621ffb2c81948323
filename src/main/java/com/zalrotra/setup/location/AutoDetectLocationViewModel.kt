/*
 * Runs the location setup step. Each non-null request placed in detectRequests is handled in one
 * coroutine, where collectLatest cancels any unfinished earlier run. A true request detects the
 * device position, reverse-geocodes it and stores it in myLocation. A false request goes straight
 * to checking the stored first location. If any step yields nothing, locationDetected becomes
 * false; otherwise preferences are written, weather is refreshed and it becomes true. Observers
 * use detectedFlow, which hides the null reset made at the start of each run.
 */
package com.zalrotra.setup.location

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCase
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCaseParams
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.domain.base.resultOrNull
import com.zalrotra.location.LocationDetector
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.LocationSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

@HiltViewModel
class AutoDetectLocationViewModel @Inject constructor(
    @ApplicationContext context: Context,
    myLocation: MyLocation,
    myManualLocationsXml: MyManualLocationsXml,
    getLocationAddressUseCase: GetLocationAddressUseCase,
    updateWeatherDataUseCase: UpdateWeatherDataUseCase,
    rcHelper: RcHelper,
    locationDetector: LocationDetector,
    prefs: Prefs
) : ViewModel() {

    /**
     * Read once at construction, so a later language change in prefs does not affect this
     * instance's geocoding.
     */
    val language: String = WeatherUtilities.getWeatherLanguage(prefs)

    /**
     * Null until the first request arrives; the collector ignores null and acts on the boolean
     * carried by each request.
     */
    val detectRequests = MutableStateFlow<Event<Boolean>?>(null)

    /**
     * Null means no outcome yet or a run in progress; true or false is the result of the last
     * finished run.
     */
    val locationDetected = MutableStateFlow<Boolean?>(null)

    // outputs
    val detectedFlow = locationDetected.filterNotNull()

    init {
        viewModelScope.launchCoroutine {
            detectRequests.filterNotNull().collectLatest {
                // Cleared first so that detectedFlow emits nothing until this run reaches an
                // outcome.
                locationDetected.value = null
                val useMyLocation = it.value
                if (useMyLocation) {

                    // A null result means no position could be obtained, so the run ends as failed
                    // before any geocoding.
                    val result = locationDetector.detectLocation()
                    if (result == null) {
                        locationDetected.value = false
                        return@collectLatest
                    }

                    val params = GetLocationAddressUseCaseParams(
                        1,
                        result.latitude, result.longitude, language
                    )
                    // Reverse-geocodes the detected coordinates using the weather language.
                    val addressResult = getLocationAddressUseCase.execute(params)
                    val addresses = addressResult.resultOrNull()
                    // When resultOrNull gives null, the run fails and myLocation is left
                    // unchanged.
                    if (addresses == null) {
                        locationDetected.value = false
                        return@collectLatest
                    }

                    myLocation.updateLocation(
                        context,
                        addresses,
                        result,
                        myManualLocationsXml,
                        true,
                        ApplicationUtilities.isPremium(rcHelper, prefs)
                    )
                }

                // Entry 0 must have a name, whether it was just detected or stored earlier;
                // without one setup cannot complete.
                if (myLocation.getLocation(0).locationName.isNullOrEmpty()) {
                    locationDetected.value = false
                    return@collectLatest
                }

                // The stored preference is true only below Android Q and only when auto-detect was
                // chosen; setUseMyLocation still gets the unfiltered choice.
                val useMyLocationPref = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && useMyLocation
                prefs.putBoolean("useMyLocation", useMyLocationPref)
                myLocation.setUseMyLocation("wfa setup", useMyLocation)
                LocationSettings.updateSettings(context, prefs)

                // The location is marked initialized only after its settings are written, and
                // weather data is refreshed before success is reported.
                prefs.putBoolean("locationInitialized", true)
                updateWeatherDataUseCase.execute(UpdateWeatherDataUseCaseParams(0, true))

                locationDetected.value = true
            }
        }
    }
}
