// Stand-in for the Google Places SDK (com.google.android.libraries.places, not served here): the
// place model the app reads. Places come from android.location.Geocoder (see PlacesClient.kt).
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng

/** One place with the details of a fetch. */
class Place(
    val id: String?,
    val name: String?,
    val address: String?,
    val latLng: LatLng?,
    val addressComponents: AddressComponents?
) {
    override fun toString(): String = "Place{id=$id, name=$name, address=$address, latLng=$latLng}"
}

/** The parts of a place's address, e.g. its locality and country. */
class AddressComponents(private val components: List<AddressComponent>) {
    fun asList(): List<AddressComponent> = components
}

/** One part of an address; [types] as in the Places API, e.g. "country", "locality". */
class AddressComponent(val name: String, val shortName: String?, val types: List<String>)

/** One search suggestion: the place's id and its texts for a suggestion row. */
class AutocompletePrediction(
    val placeId: String,
    private val primaryText: String,
    private val secondaryText: String
) {
    fun getPrimaryText(style: CharacterStyle?): SpannableString = styled(primaryText, style)

    fun getSecondaryText(style: CharacterStyle?): SpannableString = styled(secondaryText, style)

    fun getFullText(style: CharacterStyle?): SpannableString =
        styled(if (secondaryText.isEmpty()) primaryText else "$primaryText, $secondaryText", style)

    private fun styled(text: String, style: CharacterStyle?) = SpannableString(text).apply {
        // Styles the whole text; the SDK styles only the parts matching the query.
        if (style != null) setSpan(style, 0, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** Kinds of places a search may be limited to. */
enum class TypeFilter { ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS }

/** Groups the searches and the fetch of one location pick; the geocoder needs no session. */
class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}
