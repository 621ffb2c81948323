/*
 * Detects the device location, looks up addresses for it, and passes both to MyLocation before
 * signalling updateEvent on the view model.
 */
package com.zalrotra.transparentclockweather.preferences

import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCaseParams
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.utilities.ApplicationUtilities

internal class PreferencesViewModelUpdateLocationClosure(
    private val viewModel: PreferencesViewModel,
    private val query: String
) : suspend () -> Unit {

    override suspend fun invoke() {
        // When no location is detected, the update ends early and updateEvent is not posted.
        val tempLocation = viewModel.locationDetector.getLocation() ?: return
        // Passes 5, the coordinates and the query, and a failed lookup becomes null through
        // dataOrNull.
        val locationAddresses = viewModel.getLocationAddressUseCase.execute(
            GetLocationAddressUseCaseParams(
                5, tempLocation.latitude, tempLocation.longitude, query
            )
        ).dataOrNull()
        val useNetwork = ApplicationUtilities.shouldUseNetwork(viewModel.rcHelper, viewModel.prefs)
        viewModel.myLocation.updateLocation(
            viewModel.context,
            locationAddresses,
            tempLocation,
            viewModel.myManualLocations,
            true,
            useNetwork
        )
        // postValue can be called off the main thread, and observers receive the value on the main
        // thread.
        viewModel.updateEvent.postValue(Event(Unit))
    }
}
