package com.zalrotra.common.location.geocoding.reverse

/**
 * A point to look up: [source] tells which screen or task asked (for the log), [language] the
 * language the place names should be in (a code such as "en" or "pt-BR").
 */
data class GetLocationAddressUseCaseParams(
    val source: Int,
    val latitude: Double,
    val longitude: Double,
    val language: String
)
