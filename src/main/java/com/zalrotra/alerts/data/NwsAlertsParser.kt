package com.zalrotra.alerts.data

import com.zalrotra.alerts.model.AlertData
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.logger.LogHelper
import org.json.JSONObject

/**
 * Active alerts of the US National Weather Service (api.weather.gov/alerts/active?point=lat,lon),
 * a GeoJSON FeatureCollection whose features carry CAP fields in "properties".
 *
 * @param cachePeriodMinutes minutes a downloaded response is served from the cache
 */
class NwsAlertsParser(
    private val webService: WebService,
    private val cachePeriodMinutes: Int
) {

    /**
     * The body of [url], or null when the request fails or the server answers with an error.
     * api.weather.gov refuses requests without a User-Agent, so one is always sent.
     */
    fun fetchData(url: String): String? {
        // Responses are served from the cache for cachePeriodMinutes. The Accept header asks for
        // the GeoJSON form that parseAlerts reads.
        val response = webService.getResponse(
            url,
            cachePeriodMinutes,
            "network_alerts",
            WeatherServers.getServerName(12),
            false,
            mapOf("User-Agent" to USER_AGENT, "Accept" to "application/geo+json")
        ) ?: return null
        // Closing the unread error body releases the connection.
        if (!response.isSuccessful) {
            response.errorBody()?.close()
            return null
        }
        // use closes the body after reading. A missing body gives null.
        return response.body()?.use { it.string() }
    }

    companion object {

        /**
         * This string is sent with every request, because the service refuses requests that carry
         * no User-Agent.
         */
        private const val USER_AGENT = "(Android weather app, severe weather alerts)"

        /**
         * One AlertData per feature of the collection in [json], in the server's order. Only
         * "Actual" alerts are kept (tests, exercises and drafts are left out); a feature that
         * cannot be read gives a null entry. The headline is the short event name ("Flood
         * Warning"), the description holds the text and the instructions, and the expiry is the
         * message's "expires" time, or the event's "ends" time without one. Malformed JSON throws
         * JSONException.
         */
        fun parseAlerts(json: String): List<AlertData?> {
            // An object without "features" gives an empty list. Text that is not a JSON object
            // throws.
            val features = JSONObject(json).optJSONArray("features") ?: return emptyList()
            val alerts = mutableListOf<AlertData?>()
            for (i in 0 until features.length()) {
                // A feature without a "properties" object adds a null entry, so its place in the
                // list is kept.
                val properties = features.optJSONObject(i)?.optJSONObject("properties")
                if (properties == null) {
                    alerts.add(null)
                    continue
                }
                val status = text(properties, "status")
                // A missing or empty status counts as actual. Any other status is dropped without
                // an entry, so the list can be shorter than the features.
                if (status.isNotEmpty() && !status.equals("Actual", ignoreCase = true)) continue
                val alert = try {
                    val description = text(properties, "description")
                    val instruction = text(properties, "instruction")
                    // "Heavy rain." and "Move to higher ground." are joined with a blank line
                    // between them. When one is empty, the other stands alone.
                    AlertData(
                        headline = text(properties, "event").ifEmpty { text(properties, "headline") },
                        description = listOf(description, instruction)
                            .filter { it.isNotEmpty() }
                            .joinToString("\n\n"),
                        sender = text(properties, "sender"),
                        senderName = text(properties, "senderName"),
                        sent = text(properties, "sent"),
                        effective = text(properties, "effective").ifEmpty { text(properties, "onset") },
                        expires = text(properties, "expires").ifEmpty { text(properties, "ends") },
                        category = text(properties, "category"),
                        severity = text(properties, "severity")
                    )
                } catch (e: Exception) {
                    // Only this feature becomes null. The rest are still read.
                    LogHelper.logException(e)
                    null
                }
                alerts.add(alert)
            }
            return alerts
        }

        /** The text of [key], with "" for a missing key or JSON null. */
        private fun text(json: JSONObject, key: String): String =
            if (json.isNull(key)) "" else json.optString(key).trim()
    }
}
