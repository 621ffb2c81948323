/*
 * Reverse-geocodes one coordinate pair and publishes the resulting address list to the dialog.
 * `requestLocation` runs the use case in `viewModelScope`, unwraps the result and stores it
 * wrapped in an `Event`. `addresses` refers to the same `MutableLiveData` object as
 * `mutableAddresses`.
 */
package com.zalrotra.weatherinterface

import android.location.Address
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCase
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCaseParams
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.domain.base.unwrap
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AddressDialogViewModel @Inject constructor(
    val getLocationAddressUseCase: GetLocationAddressUseCase
) : ViewModel() {

    val mutableAddresses = MutableLiveData<Event<List<Address>>>()
    val addresses = mutableAddresses

    fun requestLocation(latitude: Double, longitude: Double, language: String) {
        viewModelScope.launchCoroutine {
            val result = getLocationAddressUseCase.execute(
                GetLocationAddressUseCaseParams(6, latitude, longitude, language)
            )
            // Each reply gets a new `Event`, so consuming one reply leaves later ones unaffected.
            mutableAddresses.value = Event(result.unwrap<List<Address>>())
        }
    }

}
