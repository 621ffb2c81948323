package com.zalrotra.weatherinterface.autocomplete

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's one places client: location search suggestions for the autocomplete field and the
 * details of a picked suggestion.
 */
@Singleton
class GooglePlacesClientManager @Inject constructor(@ApplicationContext context: Context) {

    /**
     * Created on first use, so injecting the manager does nothing until a search or fetch; Places
     * must be initialized by then.
     */
    private val client: PlacesClient by lazy { Places.createClient(context) }

    /** Cities matching [query]. Blocks until the search is done, so call it off the main thread. */
    fun findPlaces(query: String): List<PlaceResult> {
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(query)
            .setTypeFilter(TypeFilter.CITIES)
            .build()
        // Tasks.await throws on the main thread and rethrows a failed search as an exception; the
        // caller catches it.
        return Tasks.await(client.findAutocompletePredictions(request)).autocompletePredictions.map {
            PlaceResult(
                it.placeId,
                it.getPrimaryText(null).toString(),
                it.getSecondaryText(null).toString(),
                it.getFullText(null).toString()
            )
        }
    }

    /** Details of the place with [placeId], an id of a [findPlaces] result. */
    suspend fun fetchPlace(placeId: String): PlaceDetails {
        // A failed fetch is thrown from await to the caller.
        val place = client.fetchPlace(FetchPlaceRequest.newInstance(placeId)).await().place
        // A missing name or address becomes an empty string, and missing coordinates become 0.0,
        // 0.0.
        return PlaceDetails(
            place.name.orEmpty(),
            place.address.orEmpty(),
            place.latLng?.latitude ?: 0.0,
            place.latLng?.longitude ?: 0.0,
            place.addressComponents
        )
    }
}

/** A fetched place: its name, full address, coordinates and address parts. */
data class PlaceDetails(
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val addressComponents: AddressComponents?
)
