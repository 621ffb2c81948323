/*
 * Starts weather refreshes and location updates for the preference screens in viewModelScope, so
 * work still running is cancelled when the view model is cleared. Each call hands this instance to
 * a closure class, and the closure reads the injected dependencies through these public
 * properties. When a location update finishes, the view model signals it through updateEvent.
 */
package com.zalrotra.transparentclockweather.preferences

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.location.LocationDetector
import com.zalrotra.utilities.Prefs
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class PreferencesViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val myLocation: MyLocation,
    val myManualLocations: MyManualLocationsXml,
    val getLocationAddressUseCase: GetLocationAddressUseCase,
    val updateWeatherDataUseCase: UpdateWeatherDataUseCase,
    val rcHelper: RcHelper,
    val locationDetector: LocationDetector,
    val prefs: Prefs
) : ViewModel() {

    /**
     * Each posted Event wraps Unit, so observers learn only that an update finished, not what
     * changed.
     */
    val updateEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    /** Refreshes the weather of the location at [locationIndex] in the background. */
    fun requestWeatherData(locationIndex: Int, forceUpdate: Boolean) {
        viewModelScope.launch {
            // The trailing parentheses invoke the closure, which is itself a suspend function.
            PreferencesViewModelRequestWeatherDataClosure(this@PreferencesViewModel, locationIndex, forceUpdate)()
        }
    }

    /**
     * Detects the current location and stores it with its address in [language]; [updateEvent]
     * is posted when done.
     */
    fun updateLocation(language: String) {
        viewModelScope.launch {
            PreferencesViewModelUpdateLocationClosure(this@PreferencesViewModel, language)()
        }
    }
}
