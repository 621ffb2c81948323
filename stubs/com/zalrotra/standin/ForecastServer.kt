// Stand-in for the Foreca forecast service, for runs on this machine (no weather provider can be
// reached from here): a small HTTP server on 127.0.0.1, on the JDK's com.sun.net.httpserver. It
// answers the app's forecast request ("<foreca_base_url>lat=..&lon=..&units=..&auth=..", read by
// weather/parsers/foreca/ForecaWeatherParser) with what a forecast file gives for that position,
// dated from the current day there; a request for another path or position gets 404.
package com.zalrotra.standin

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import org.json.JSONObject

/**
 * [forecasts] maps "lat,lon" to one Foreca-shaped answer ("location", "cc", "daily", "hourly"),
 * where each daily entry has "day" (0 is today) and each hourly entry "hour" (0 is this hour) in
 * place of the date "dt"; the current conditions are dated now. Days and hours are those of the
 * position's own time, from the UTC offset "location.tzdiff" (hours).
 */
class ForecastServer(private val forecasts: JSONObject) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The value for "foreca_base_url": the app appends the query to it. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}$PATH?"

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&')
                .associate { it.substringBefore('=') to it.substringAfter('=', "") }
            val body = if (exchange.requestURI.path == PATH) answer(query["lat"], query["lon"]) else null
            val bytes = (body ?: "not found").toByteArray()
            exchange.responseHeaders.add("Content-Type", if (body != null) "application/json" else "text/plain")
            exchange.sendResponseHeaders(if (body != null) 200 else 404, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    /** The file's forecast for the position, dated; null when the file has none for it. */
    private fun answer(lat: String?, lon: String?): String? {
        val key = forecasts.keys().asSequence().firstOrNull { key ->
            val (kLat, kLon) = key.split(',').map { it.trim().toDouble() }
            kLat == lat?.toDoubleOrNull() && kLon == lon?.toDoubleOrNull()
        } ?: return null
        val forecast = JSONObject(forecasts.getJSONObject(key).toString())
        val tzdiff = forecast.optJSONObject("location")?.optString("tzdiff")?.toDoubleOrNull() ?: 0.0
        val now = ZonedDateTime.now(ZoneOffset.ofTotalSeconds((tzdiff * 3600).toInt()))
        val minute = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm")
        forecast.optJSONObject("cc")?.put("dt", now.format(minute))
        forecast.optJSONArray("daily")?.let { days ->
            for (i in 0 until days.length()) days.getJSONObject(i).apply {
                put("dt", now.plusDays(remove("day").toString().toLong()).format(DateTimeFormatter.ISO_LOCAL_DATE))
            }
        }
        forecast.optJSONArray("hourly")?.let { hours ->
            for (i in 0 until hours.length()) hours.getJSONObject(i).apply {
                put("dt", now.truncatedTo(ChronoUnit.HOURS).plusHours(remove("hour").toString().toLong()).format(minute))
            }
        }
        return forecast.toString()
    }

    companion object {
        private const val PATH = "/forecast"
    }
}
