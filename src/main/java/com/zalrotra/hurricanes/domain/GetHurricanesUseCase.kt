package com.zalrotra.hurricanes.domain

import android.content.Context
import android.location.Location
import com.zalrotra.common.location.Locations
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.UseCase
import com.zalrotra.hurricanes.model.TropicalCyclone
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject

/** How long a downloaded list is reused, in minutes. */
private const val CACHE_MINUTES = 60

/**
 * The active tropical cyclones worldwide, each with its current position, past track and forecast
 * track, from the Xweather (Aeris) tropical cyclones API. The API's client id and secret come from
 * the remote config ("aeris_client_id", "aeris_client_secret"); without them, or when the download
 * fails, there is no data (an error).
 */
class GetHurricanesUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val webService: WebService,
    private val rcHelper: RcHelper
) : UseCase<Unit, List<TropicalCycloneInfo>>(Dispatchers.IO) {

    override suspend fun execute(parameters: Unit): List<TropicalCycloneInfo>? {
        val clientId = rcHelper.remoteConfig.getString("aeris_client_id")
        val clientSecret = rcHelper.remoteConfig.getString("aeris_client_secret")
        // Checked before any request, so missing remote config values end in a Result.Error
        // through invoke.
        if (clientId.isBlank() || clientSecret.isBlank()) {
            throw IllegalStateException("No tropical cyclone API credentials")
        }
        // URL-encoded so that characters such as & or + in the values cannot break the query
        // string. limit=50 caps the number of storms returned.
        val url = "https://data.api.xweather.com/tropicalcyclones/?limit=50" +
            "&client_id=" + URLEncoder.encode(clientId, "UTF-8") +
            "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8")

        // Passes the 60-minute cache period, so calls within it may be served the last download.
        val response = webService.getResponse(
            url, CACHE_MINUTES, "network_hurricanes", "hurricanes", false
        )
        // A null return becomes a Result.Error through invoke, not an empty list.
        if (response == null || !response.isSuccessful) return null
        // use closes the body after it is read. Malformed JSON throws JSONException, which invoke
        // also turns into an Error.
        val json = JSONObject(response.body()?.use { it.string() } ?: return null)
        // A missing flag counts as success; only an explicit false means no data.
        if (!json.optBoolean("success", true)) return null

        // one storm comes as an object, several as an array, none as an empty array or null
        val storms = when (val items = json.opt("response")) {
            is JSONArray -> (0 until items.length()).mapNotNull { items.optJSONObject(it) }
            is JSONObject -> listOf(items)
            else -> emptyList()
        }
        // Storms without a usable current position are dropped rather than failing the whole list.
        return storms.mapNotNull { parseStorm(it) }
    }

    /**
     * The active tropical cyclones, nearest to the saved location of [locationIndex] first, each
     * with its distance from it; in the API's order when there is no such location.
     */
    suspend fun execute(locationIndex: Int): Result<List<TropicalCycloneInfo>> {
        // Distances are added only for a Success with a known location. Any other result is
        // returned unchanged.
        val result = invoke(Unit)
        val location = Locations.getInstance(context).myManualLocations.getOrNull(locationIndex)
        if (result !is Result.Success || location == null) return result
        // distanceBetween writes the distance in metres into element 0 on each call.
        val distance = FloatArray(1)
        result.data.forEach {
            Location.distanceBetween(
                location.latitude, location.longitude,
                it.current.locationLat, it.current.locationLon, distance
            )
            // Metres to whole kilometres, truncated: 12 345.6 m becomes 12. This sets the field on
            // the storm objects themselves.
            it.current.distanceKm = (distance[0] / 1000).toLong()
        }
        // Nearest first. sortedBy is stable, so storms at equal distance keep the API's order.
        return Result.Success(result.data.sortedBy { it.current.distanceKm })
    }

    /** Every active tropical cyclone, as the API lists them. */
    suspend fun execute(params: GetHurricanesUseCaseParams): Result<List<TropicalCycloneInfo>> =
        invoke(Unit)

    /** A storm of the API's response; null when it has no current position. */
    private fun parseStorm(storm: JSONObject): TropicalCycloneInfo? {
        val profile = storm.optJSONObject("profile")
        val name = profile?.optString("name").orEmpty()
        val position = storm.optJSONObject("position") ?: return null
        val current = parsePosition(position, name) ?: return null
        // When the profile has no category, the current position's category is used instead.
        val category = profile?.optString("maxStormCat").orEmpty().ifEmpty {
            position.optJSONObject("details")?.optString("stormCat").orEmpty()
        }
        // An unnamed profile takes its name from the current position.
        return TropicalCycloneInfo(
            name = name.ifEmpty { current.stormName },
            maxStormCat = category,
            current = current,
            track = parsePositions(storm.optJSONArray("track"), name),
            forecast = parsePositions(storm.optJSONArray("forecast"), name)
        )
    }

    private fun parsePositions(positions: JSONArray?, name: String): List<TropicalCyclone> {
        if (positions == null) return emptyList()
        return (0 until positions.length()).mapNotNull { i ->
            positions.optJSONObject(i)?.let { parsePosition(it, name) }
        }
    }

    /** A position with "loc" (lat, long), "dateTimeISO" and "details.stormName". */
    private fun parsePosition(position: JSONObject, name: String): TropicalCyclone? {
        val loc = position.optJSONObject("loc") ?: return null
        // optDouble returns NaN for a missing or non-numeric value, so such positions are skipped
        // below.
        val lat = loc.optDouble("lat")
        // The longitude is read from the key "long", not "lon".
        val lon = loc.optDouble("long")
        if (lat.isNaN() || lon.isNaN()) return null
        val stormName = position.optJSONObject("details")?.optString("stormName").orEmpty()
        return TropicalCyclone(
            stormName = stormName.ifEmpty { name },
            locationLat = lat,
            locationLon = lon,
            positionTime = position.optString("dateTimeISO")
        )
    }
}
