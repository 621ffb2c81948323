package com.zalrotra.weatherinterface.autocomplete

/**
 * One location search suggestion. [toString] is the text the search field shows once the
 * suggestion is picked.
 */
data class PlaceResult(
    val placeId: String,
    val primaryText: String,
    val secondaryText: String,
    val fullText: String
) {
    /**
     * The field falls back on toString to show a picked item, so it shows the full text.
     */
    override fun toString(): String = fullText
}
