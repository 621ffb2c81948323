package com.zalrotra.weatherinterface.radar.foreca

import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.radar.utils.UtcTimeUtils
import java.util.Date

/**
 * A capabilities request for radar product [mapStyle] around [latitude], [longitude];
 * [authToken] is the Foreca access token.
 */
class DownloadCapabilitiesUseCaseParams(
    val appPreferences: Prefs,
    val userName: String,
    val latitude: Double,
    val longitude: Double,
    val mapStyle: Int,
    val authToken: String
) {
    /** The radar product, which is also the id of its entry in the server's image list. */
    val productId: Int
        get() = mapStyle

    /**
     * Same value as productId.
     */
    val imageId: Int
        get() = mapStyle

    /** The request time in UTC; the frames asked for start from it. */
    val referenceTime: String = UtcTimeUtils.getUtcDateFormat().format(Date())

    /**
     * Fixed when the params are made, so the forecast time equals the request time. Reusing the
     * params keeps that first time.
     */
    val forecastForTime: String
        get() = referenceTime

    /** Value of the Authorization header. */
    val authorization: String
        get() = "Bearer $authToken"
}
