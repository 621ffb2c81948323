package com.zalrotra.alerts.data

import com.zalrotra.alerts.model.AlertData
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.config.RcHelper
import com.zalrotra.logger.LogHelper
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Weather warnings of Foreca (pfa.foreca.com/api/v1/warning/lon,lat), sent with the bearer token
 * of the Foreca request token use case.
 */
@Singleton
class ForecaWarningsParser @Inject constructor(
    private val webService: WebService,
    private val rcHelper: RcHelper
) {

    /**
     * The warnings in force at [lat], [lon]; an empty list when the request fails or the answer
     * cannot be read. A warning that cannot be read gives a null entry.
     *
     * @param timezone the location's UTC offset, such as "+02:00"; times the server sends as epoch
     *   seconds are written as that offset's local "yyyy-MM-ddTHH:mm" followed by the offset
     * @param token Foreca access token
     */
    suspend fun getWarnings(lat: Double, lon: Double, timezone: String, token: String): List<AlertData?> {
        // Foreca takes longitude first; a decimal comma would break the path.
        val url = "https://pfa.foreca.com/api/v1/warning/" +
            lon.toString().replace(",", ".") + "," + lat.toString().replace(",", ".")
        Timber.d("[alr] fetch foreca warnings for $lat,$lon")
        // The request runs on the IO dispatcher. A null from here covers a missing response, an
        // error status or an empty body, and all of them end as an empty list.
        val body = withContext(Dispatchers.IO) {
            val response = webService.getResponse(
                url,
                rcHelper.getUpdateInterval(),
                "network_alerts",
                WeatherServers.getServerName(7),
                false,
                mapOf("Authorization" to "Bearer $token")
            ) ?: return@withContext null
            // Closing the error body releases the connection. It is not read.
            if (!response.isSuccessful) {
                response.errorBody()?.close()
                return@withContext null
            }
            // use closes the body once it has been read.
            response.body()?.use { it.string() }
        } ?: return emptyList()

        // If the whole answer cannot be read, the error is logged and an empty list comes back, so
        // getWarnings never throws on bad JSON.
        return try {
            parseWarnings(body, timezone)
        } catch (e: Exception) {
            LogHelper.logException(e)
            emptyList()
        }
    }

    private fun parseWarnings(json: String, timezone: String): List<AlertData?> {
        val trimmed = json.trim()
        // The answer may be a bare array or an object holding "warnings" or "alerts". An object
        // with neither gives an empty list.
        val items: JSONArray = if (trimmed.startsWith("[")) {
            JSONArray(trimmed)
        } else {
            val root = JSONObject(trimmed)
            root.optJSONArray("warnings") ?: root.optJSONArray("alerts") ?: JSONArray()
        }
        val warnings = mutableListOf<AlertData?>()
        for (i in 0 until items.length()) {
            // An entry that is not an object gives null and is still added, so the list keeps one
            // entry per array element.
            val item = items.optJSONObject(i)
            warnings.add(
                item?.let {
                    // A warning that cannot be read is logged and becomes null, and the other
                    // warnings are still read.
                    try {
                        toAlert(it, timezone)
                    } catch (e: Exception) {
                        LogHelper.logException(e)
                        null
                    }
                }
            )
        }
        return warnings
    }

    private fun toAlert(item: JSONObject, timezone: String): AlertData {
        // The display name prefers "sourceName", while sender below prefers "source". The two
        // lists name the same keys in a different order.
        val source = text(item, "sourceName", "source", "sender")
        return AlertData(
            headline = text(item, "title", "headline", "eventText", "event", "typeName", "type"),
            description = text(item, "description", "text", "descriptionEn"),
            sender = text(item, "source", "sender", "sourceName"),
            senderName = source,
            sent = time(item, timezone, "issued", "sent", "validFrom"),
            effective = time(item, timezone, "validFrom", "effective", "onset"),
            expires = time(item, timezone, "validUntil", "expires", "validTo", "ends"),
            category = text(item, "type", "category"),
            severity = text(item, "severity", "level")
        )
    }

    /** The first of [keys] the item has as non-empty text; "" without one. */
    private fun text(item: JSONObject, vararg keys: String): String =
        keys.asSequence()
            .filter { item.has(it) && !item.isNull(it) }
            .map { item.optString(it).trim() }
            .firstOrNull { it.isNotEmpty() }
            .orEmpty()

    /** Like [text]; a number is taken as epoch seconds and written as local time of [timezone]. */
    private fun time(item: JSONObject, timezone: String, vararg keys: String): String {
        val value = text(item, *keys)
        // Text that is not a whole number, such as an ISO stamp or "", comes back unchanged.
        val seconds = value.toLongOrNull() ?: return value
        return formatLocal(seconds, timezone)
    }

    /** Epoch seconds as "yyyy-MM-ddTHH:mm+hh:mm" at the UTC offset [timezone] ("+05:30", "-3", ...). */
    private fun formatLocal(seconds: Long, timezone: String): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = seconds * 1000
        // "+05:30" gives hours 5 and minutes 30, an offset of 330. "-3" gives a negative offset of
        // 180 minutes. Unreadable hours count as 0.
        val parts = timezone.trim().split(":")
        val negative = parts[0].startsWith("-")
        val hours = parts[0].removePrefix("+").removePrefix("-").toIntOrNull() ?: 0
        val minutes = parts.getOrNull(1)?.toIntOrNull() ?: 0
        val offsetMinutes = hours * 60 + minutes
        // The calendar stays in UTC, so it applies no daylight rules. Shifting it by the offset
        // makes its fields read as local wall time. For example, 0 seconds at "+02:00" gives
        // "1970-01-01T02:00+02:00".
        calendar.add(Calendar.MINUTE, if (negative) -offsetMinutes else offsetMinutes)
        // Locale.US keeps the digits ASCII. The offset is written back in full, so "-3" becomes
        // "-03:00".
        return String.format(
            Locale.US, "%04d-%02d-%02dT%02d:%02d%s%02d:%02d",
            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH],
            calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE],
            if (negative) "-" else "+", hours, minutes
        )
    }
}
