// Stand-in for the Google Places SDK (com.google.android.libraries.places, not served here): the
// client, its requests and responses. Searches and fetches go to android.location.Geocoder on a
// background thread; a place id is "geo:<latitude>,<longitude>" of the geocoded place.
package com.google.android.libraries.places.api.net

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.TypeFilter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Answers the Places SDK's search and fetch calls with android.location.Geocoder on one background
 * thread, not with Google's Places service. A search geocodes the query into at most 5 addresses
 * and remembers each under an id "geo:<lat>,<lng>" with six decimals. fetchPlace returns that
 * remembered address, or else reverse-geocodes the coordinates parsed back from the id. In the
 * SDK, place ids are opaque; here an id not in this form fails the task.
 */
interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

class FindAutocompletePredictionsRequest private constructor(
    val query: String,
    val sessionToken: AutocompleteSessionToken?,
    val typeFilter: TypeFilter?
) {
    class Builder internal constructor() {
        private var query = ""
        private var sessionToken: AutocompleteSessionToken? = null
        private var typeFilter: TypeFilter? = null
        fun setQuery(query: String?): Builder = apply { this.query = query.orEmpty() }
        fun setSessionToken(token: AutocompleteSessionToken?): Builder = apply { sessionToken = token }
        fun setTypeFilter(filter: TypeFilter?): Builder = apply { typeFilter = filter }
        fun build() = FindAutocompletePredictionsRequest(query, sessionToken, typeFilter)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String) {
    /**
     * Unlike the SDK's newInstance, this one takes no list of place fields, and every fetch fills
     * the same fields.
     */
    companion object {
        @JvmStatic
        fun newInstance(placeId: String) = FetchPlaceRequest(placeId)
    }
}

class FetchPlaceResponse(val place: Place)

/** [PlacesClient] over the platform geocoder. */
internal class GeocoderPlacesClient(context: Context) : PlacesClient {

    private val geocoder = Geocoder(context.applicationContext, Locale.getDefault())
    private val executor = Executors.newSingleThreadExecutor()

    /** Addresses of recent suggestions by place id, so a fetch returns the suggested place itself. */
    private val suggested = ConcurrentHashMap<String, Address>()

    override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest) =
        runInBackground {
            val predictions = geocode { geocoder.getFromLocationName(request.query, MAX_RESULTS) }
                .filter { it.hasLatitude() && it.hasLongitude() }
                .filter { request.typeFilter != TypeFilter.CITIES || it.locality != null }
                .map { address ->
                    val id = placeId(address.latitude, address.longitude)
                    suggested[id] = address
                    val name = nameOf(address)
                    val rest = listOfNotNull(address.adminArea, address.countryName)
                        .filter { it != name }.distinct()
                    AutocompletePrediction(id, name, rest.joinToString(", "))
                }
                .distinctBy { it.placeId }
            FindAutocompletePredictionsResponse(predictions)
        }

    override fun fetchPlace(request: FetchPlaceRequest) = runInBackground {
        val id = request.placeId
        val coordinates = id.removePrefix(ID_PREFIX).split(',').mapNotNull { it.toDoubleOrNull() }
        if (!id.startsWith(ID_PREFIX) || coordinates.size != 2) {
            throw IllegalArgumentException("Unknown place id: $id")
        }
        val address = suggested[id]
            ?: geocode { geocoder.getFromLocation(coordinates[0], coordinates[1], 1) }.firstOrNull()
            ?: throw IOException("No place found for $id")
        FetchPlaceResponse(toPlace(id, LatLng(coordinates[0], coordinates[1]), address))
    }

    private fun <T> runInBackground(block: () -> T): Task<T> {
        val source = TaskCompletionSource<T>()
        executor.execute {
            try {
                source.setResult(block())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    @Suppress("DEPRECATION")
    private fun geocode(lookup: () -> List<Address>?): List<Address> {
        if (!Geocoder.isPresent()) throw IOException("No geocoder on this device")
        return lookup().orEmpty()
    }

    private fun toPlace(id: String, latLng: LatLng, address: Address): Place {
        val components = mutableListOf<AddressComponent>()
        address.locality?.let { components += AddressComponent(it, it, listOf("locality", "political")) }
        address.subAdminArea?.let {
            components += AddressComponent(it, it, listOf("administrative_area_level_2", "political"))
        }
        address.adminArea?.let {
            components += AddressComponent(it, it, listOf("administrative_area_level_1", "political"))
        }
        address.countryName?.let {
            components += AddressComponent(it, address.countryCode ?: it, listOf("country", "political"))
        }
        address.postalCode?.let { components += AddressComponent(it, it, listOf("postal_code")) }
        val lines = (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it) }
        val fullAddress = lines.joinToString(", ").ifEmpty {
            listOfNotNull(address.locality, address.adminArea, address.countryName).distinct().joinToString(", ")
        }
        return Place(id, nameOf(address), fullAddress, latLng, AddressComponents(components))
    }

    private fun nameOf(address: Address): String =
        address.locality ?: address.featureName ?: address.subAdminArea ?: address.adminArea
        ?: address.countryName ?: placeId(address.latitude, address.longitude)

    private fun placeId(latitude: Double, longitude: Double) =
        String.format(Locale.US, "%s%.6f,%.6f", ID_PREFIX, latitude, longitude)

    private companion object {
        const val ID_PREFIX = "geo:"
        const val MAX_RESULTS = 5
    }
}
