/*
 * Tests each weather provider parser against small hand-written answers served by a local
 * MockWebServer. An OkHttp interceptor rewrites the scheme, host and port of every request to the
 * local server and keeps the path and query, so the parsers build their usual URLs unchanged. The
 * dispatcher looks up the request's path in routes and records every request, so tests can check
 * query parameters, headers and request counts. setUp fixes the default zone to UTC and sets
 * remote-config defaults for the AEMET key and zero retries. tearDown undoes the zone and stops
 * the server. The companion object holds the answer bodies.
 */
package com.zalrotra.weather.parsers

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.BaseWeatherUtilities
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.config.RcHelper
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.parsers.aemet.AemetParser
import com.zalrotra.weather.parsers.foreca.ForecaWeatherParser
import com.zalrotra.weather.parsers.metno.MetNoWeatherParserV2_0
import com.zalrotra.weather.parsers.nws.NwsGridParser
import com.zalrotra.weather.parsers.openweathermap.OwmWeatherParserOneCall
import com.zalrotra.weather.parsers.openweathermap.OwmWeatherParserTz
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each provider's parser reads a minimal provider-shaped answer from a local server. */
@RunWith(RobolectricTestRunner::class)
class ProviderParsersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = MockWebServer()
    /**
     * Routes are keyed by encoded path only, so one entry answers any query on that path. The
     * dispatcher runs on the server's threads, hence a concurrent map.
     */
    private val routes = ConcurrentHashMap<String, Pair<Int, String>>()
    /**
     * Requests are appended on the server's threads and read on the test thread, so a
     * copy-on-write list is used.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val savedZone = TimeZone.getDefault()
    private lateinit var webService: WebService
    private lateinit var rcHelper: RcHelper

    @Before fun setUp() {
        // UTC makes parsed local hours, and the hhmm checks, independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // Any path without a route gets 404 and an empty body.
                val (code, body) = routes[request.requestUrl!!.encodedPath] ?: (404 to "")
                // no-store tells any HTTP cache on the client not to keep the answer.
                return MockResponse().setResponseCode(code).setHeader("Cache-Control", "no-store").setBody(body)
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val r = chain.request()
            // Only scheme, host and port change; for example, a request to an HTTPS provider path
            // arrives at the local server over HTTP with the same path and query.
            chain.proceed(r.newBuilder().url(r.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()).build())
        }.build()
        webService = WebService(context, client)
        rcHelper = RcHelper(context)
        // Zero retries means a failing request is sent once; owmServerErrorGivesNull depends on
        // this when it counts exactly 2 requests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("app_aemet_api_key" to "aemet-key", "server_request_retry_times" to 0L))
    }

    @After fun tearDown() {
        server.shutdown()
        TimeZone.setDefault(savedZone)
    }

    private fun serve(path: String, body: String, code: Int = 200) { routes[path] = code to body }
    private fun place(lat: Double, lon: Double) = MyManualLocation().apply { latitude = lat; longitude = lon }
    /**
     * Collects the named query parameter from every recorded request in order, skipping requests
     * without it; names are case-sensitive.
     */
    private fun query(name: String) = requests.mapNotNull { it.requestUrl!!.queryParameter(name) }
    /**
     * Formats the hour and minute with two digits each, and fails on a null Calendar through the
     * !!.
     */
    private fun Calendar?.hhmm() = "%02d:%02d".format(this!![Calendar.HOUR_OF_DAY], this[Calendar.MINUTE])

    @Test fun openWeatherMapOneCallThenDailyXml() {
        serve("/data/2.5/onecall", OWM_ONECALL)
        serve("/data/2.5/forecast/daily", OWM_DAILY_XML)
        val l = place(40.71, -74.01)
        val p = OwmWeatherParserOneCall(webService, 0, "owm-key")
        // The one-call result is passed into fetchDailyForecast, which adds days from the XML feed
        // to it.
        val w = p.fetchDailyForecast(p.fetchOneCall(l, true)!!, l, true)!!

        with(w.currentCondition) {
            assertEquals(21.5f, tempCelsius, 0.01f)
            assertEquals(6, conditionId) // OWM 801
            // The sunrise is 1717219500 − 1717200000 = 19,500 s after midnight UTC, which is 5 h
            // 25 min; timezone_offset is 0 and the default zone is UTC.
            assertEquals("05:25", sunrise.hhmm())
        }
        // The XML also holds a first day (symbol 804, temperatures 1 and 2), but day 0 keeps the
        // one-call data, so the XML only adds the second day.
        assertEquals(listOf("240601", "240602"), w.forecastConditions.map { it.localDate })
        assertEquals(11, w.forecastConditions[0].conditionId) // one-call day, OWM 500
        assertEquals(3, w.forecastConditions[1].conditionId) // XML-only day, OWM 800
        assertEquals(25f, w.forecastConditions[1].tempMaxCelsius, 0.01f)
        // Taken from the XML day's sun element, since the one-call answer covers only the first
        // day.
        assertEquals("05:24", w.forecastConditions[1].sunrise.hhmm())
        val hours = w.firstDetailedCondition.hourlyConditions
        assertEquals(2, hours.size)
        // wind_speed 5 m/s × 3.6 = 18 km/h.
        assertEquals("18.0", hours[0].windSpeedKmph)
        // pop 0.5 of the second hour × 100 = 50 percent.
        assertEquals("50.0", hours[1].precipitationProb)
        // The one-call request uses appid and the daily request uses APPID; joining both lists
        // shows the key went once with each.
        assertEquals(listOf("owm-key", "owm-key"), query("appid") + query("APPID"))
    }

    @Test fun owmTimezoneKeepsAHalfHourOffset() {
        serve("/data/2.5/weather", """{"timezone":19800}""")
        // 19800 s is 5.5 h, so the offset must keep its 30 minutes.
        assertEquals("+05:30", OwmWeatherParserTz(webService, 0, "owm-key").fetchTimezone(place(18.52, 73.86), false))
    }

    @Test fun metNoLocationForecast() {
        serve("/weatherapi/locationforecast/2.0/complete/", METNO)
        // as fetchMetNoWeather after a "+02:00" timezone lookup
        val l = place(59.91, 10.75).apply { timezone = "+02:00"; timezoneNormalized = "+02:00" }
        // hourOffset 2 matches the +02:00 timezone set on the location.
        val p = MetNoWeatherParserV2_0(webService, 0, "test-agent", context, false, 0).apply { hourOffset = 2 }
        // The fetch is made here by hand with the parser's own settings. The header value
        // p.language is the third constructor argument, "test-agent", as the last assertion
        // checks.
        val response = p.webService.getResponse(
            "https://api.met.no/weatherapi/locationforecast/2.0/complete/?lat=59.91&lon=10.75",
            p.mode, "network_weather", WeatherServers.getServerName(6), true, mapOf("User-Agent" to p.language))!!
        assertTrue(response.isSuccessful)
        val w = p.parseWeatherData(StringBuilder(response.body()!!.string()), false, l)
        BaseWeatherUtilities.postProcess(w)

        // The served 18.4 is expected as 18 within 0.01, so the current temperature is kept as
        // whole degrees.
        assertEquals(18f, w.currentCondition.tempCelsius, 0.01f)
        assertEquals(4, w.currentCondition.conditionId) // partlycloudy_day
        assertNotNull(w.currentCondition.sunrise)
        val hours = w.firstDetailedCondition.hourlyConditions
        assertEquals(4, hours.size)
        assertEquals(14, hours[0].localTime) // 12:00Z + 2 h
        // wind_speed 3.0 m/s × 3.6 = 10.8 km/h.
        assertEquals("10.8", hours[0].windSpeedKmph)
        assertEquals(listOf("240601", "240602"), w.forecastConditions.map { it.localDate })
        // The first day's hours are 18.4 and 19.2, and the maximum comes out as 19 whole degrees.
        assertEquals(19f, w.forecastConditions[0].tempMaxCelsius, 0.01f)
        assertEquals(12, w.forecastConditions[1].conditionId) // rain
        // single() also checks that exactly one request was made.
        assertEquals("test-agent", requests.single().getHeader("User-Agent"))
    }

    // as fetchMetNoWeather parses the feed body
    @Test fun metNoSixHourPrecipitationIsTheMeanOfMinAndMax() {
        // six(lo, hi) builds a six-hour block whose amount is the mean of lo and hi. For example,
        // six(1.0, 3.0) gives amount 2.0, max 3.0 and min 1.0, with temperatures 11 and 14 and a
        // probability of 60.
        fun six(lo: Double, hi: Double) = """"next_6_hours":{"summary":{"symbol_code":"rain"},"details":{"air_temperature_max":14.0,"air_temperature_min":11.0,"precipitation_amount":${(lo + hi) / 2},"precipitation_amount_max":$hi,"precipitation_amount_min":$lo,"probability_of_precipitation":60.0}}"""
        val body = """{"properties":{"timeseries":[${metNoEntry("2024-06-02T06:00:00Z", 12.0, six(2.0, 2.0))},${metNoEntry("2024-06-02T12:00:00Z", 13.0, six(1.0, 3.0))}]}}"""
        val l = place(59.91, 10.75).apply { timezone = "+02:00"; timezoneNormalized = "+02:00" }
        val w = MetNoWeatherParserV2_0(webService, 0, "test-agent", context, false, 0).apply { hourOffset = 2 }.parseWeatherData(StringBuilder(body), false, l)

        val hours = w.firstDetailedCondition.hourlyConditions
        assertEquals(listOf("2.0", "2.0"), hours.map { it.precipitationMM }) // 2..2 mm and 1..3 mm
        // Joining the two strings gives an empty result only when both rainfall and snowfall are
        // empty.
        assertEquals(listOf("", ""), hours.map { it.rainfallMm + it.snowfallMm }) // not the 11/14 degrees
        // The day total is the sum of the two six-hour amounts, 2 + 2 = 4.
        assertEquals("4", w.forecastConditions.single().precipitationMm)
    }

    @Test fun metNoDailyWindFromNorthStaysNorth() {
        // The "1$i" template makes hours 10:00 and 11:00 UTC, with wind from 350 and 10 degrees.
        val body = """{"properties":{"timeseries":[""" + listOf(350.0, 10.0).mapIndexed { i, dir ->
            metNoEntry("2024-06-01T1$i:00:00Z", 15.0, """"next_1_hours":{"summary":{"symbol_code":"cloudy"},"details":{"precipitation_amount":0.0}}""", dir) }.joinToString(",") + "]}}"
        val l = place(59.91, 10.75).apply { timezone = "+02:00"; timezoneNormalized = "+02:00" }
        val w = MetNoWeatherParserV2_0(webService, 0, "test-agent", context, false, 0).apply { hourOffset = 2 }.parseWeatherData(StringBuilder(body), false, l)

        // A plain mean of 350 and 10 is 180, which is south; the expected 0 and N show the
        // directions are averaged around the circle across north.
        with(w.forecastConditions.single()) { assertEquals("0" to "N", windDir to windShort) } // hours from 350 and 10 degrees
    }

    @Test fun nwsPointsForecastHourlyAndGrid() {
        // The points answer holds absolute URLs to the other three resources, and the interceptor
        // sends those to the local server too.
        serve("/points/42.36,-71.06", NWS_POINTS)
        serve("/gridpoints/BOX/71,90/forecast", NWS_FORECAST)
        serve("/gridpoints/BOX/71,90/forecast/hourly", NWS_HOURLY)
        serve("/gridpoints/BOX/71,90", NWS_GRID)
        val l = place(42.36, -71.06).apply { countryCode = "US" }
        val w = NwsGridParser().getWeatherData(webService, 0, l, true, "test-agent", rcHelper)!!

        // 75 °F is 23.9 °C, and 23 is expected, so the fraction is dropped rather than rounded; 77
        // °F and 59 °F below convert exactly to 25 and 15.
        assertEquals(23f, w.currentCondition.tempCelsius, 0.01f) // 75 F
        assertEquals(3, w.currentCondition.conditionId) // "Sunny"
        assertNotNull(w.currentCondition.sunrise)
        // The zone is taken from the -04:00 offsets of the period start times.
        assertEquals("-04", l.timezone)
        assertEquals(listOf("240601", "240602"), w.forecastConditions.map { it.localDate })
        assertEquals(25f, w.forecastConditions[0].tempMaxCelsius, 0.01f) // 77 F
        assertEquals(15f, w.forecastConditions[0].tempMinCelsius, 0.01f) // 59 F, from "Tonight"
        assertEquals(10, w.forecastConditions[1].conditionId) // "Chance Rain Showers"
        val hours = w.firstDetailedCondition.hourlyConditions
        assertEquals(2, hours.size)
        // skyCover spans PT2H from 18:00Z, so it reaches both hours, while
        // quantitativePrecipitation spans PT1H and reaches only the first.
        assertEquals("30", hours[0].cloudCover) // grid values at 18:00Z = 14:00 local
        assertEquals("0.5", hours[0].precipitationMM)
        // 16090 m is 16.09 km, shown to one decimal; its PT2H span covers the second hour at
        // 19:00Z.
        assertEquals("16.1", hours[1].visibilityKm)
        // Four requests: points, forecast, hourly and grid, each fetched once.
        assertEquals(4, requests.size)
        assertTrue(requests.all { it.getHeader("User-Agent") == "test-agent" })
    }

    @Test fun forecaForecast() {
        serve("/api/v1/forecast", foreca("2024-06-01", "2024-06-02"))
        val l = place(40.42, -3.70)
        val w = ForecaWeatherParser(webService, context, 0, FORECA_BASE, "foreca-key").loadWeatherData(l, true)!!

        with(w.currentCondition) {
            // "27.4" is expected as 27, in whole degrees.
            assertEquals(27f, tempCelsius, 0.01f)
            assertEquals(6, conditionId) // d100
            assertEquals("Madrid", observation_city)
            // Taken from the first daily entry's sr value.
            assertEquals("06:45", sunrise.hhmm())
        }
        // tzdiff "2" becomes the offset string "+02:00", and it is written onto the location
        // itself.
        assertEquals("+02:00", l.timezone)
        assertEquals(listOf("240601", "240602"), w.forecastConditions.map { it.localDate })
        assertEquals(30f, w.forecastConditions[0].tempMaxCelsius, 0.01f)
        val hours = w.firstDetailedCondition.hourlyConditions
        assertEquals(2, hours.size)
        assertEquals(11, hours[0].conditionId) // d210, light rain
        // The hourly temperature stays as the served string.
        assertEquals("28", hours[0].tempCelsius)
        assertEquals(listOf("foreca-key"), query("auth"))
    }

    @Test fun forecaThenAemetMerge() {
        val madrid = TimeZone.getTimeZone("Europe/Madrid")
        // Days are counted from now in Madrid's zone, so the Foreca days, the AEMET days and the
        // expected keys line up on any run date.
        fun day(n: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = madrid }
            .format(Calendar.getInstance(madrid).apply { add(Calendar.DAY_OF_MONTH, n) }.time)
        // Drops the century and the dashes, turning yyyy-MM-dd into the yyMMdd form used by
        // localDate.
        fun key(n: Int) = day(n).substring(2).replace("-", "")
        serve("/api/v1/forecast", foreca(day(0), day(1)))
        // Each AEMET API path answers with an envelope whose "datos" URL points under
        // /opendata/sh/, and the parser then fetches that second path for the data.
        serve("/opendata/api/maestro/municipios", datos("municipios"))
        serve("/opendata/sh/municipios", AEMET_MUNICIPALITIES)
        serve("/opendata/api/prediccion/especifica/municipio/horaria/28079", datos("horaria"))
        serve("/opendata/sh/horaria", aemetHourly(day(1)))
        serve("/opendata/api/prediccion/especifica/municipio/diaria/28079", datos("diaria"))
        serve("/opendata/sh/diaria", aemetDaily(day(1), day(2)))

        // as UpdateWeatherDataUseCase for provider 16
        val l = place(40.42, -3.70)
        l.weatherData = ForecaWeatherParser(webService, context, 0, FORECA_BASE, "foreca-key").loadWeatherData(l, true)
        val p = AemetParser(context, webService, rcHelper)
        // With the location at 40.42, -3.70, the Madrid entry is chosen over Barcelona.
        val council = p.findStation(l, true)
        // Removing the "id" prefix gives the code used in the prediction paths.
        val province = p.getProvinceCode(council)
        val w = l.weatherData!!
        p.parseHourlyForecast(w, province, true)
        p.parseDailyForecast(w, province, l, true)
        // Hourly data, then daily data, then current conditions, all merged into Foreca's data on
        // the location.
        p.populateCurrentConditions(w, l, 0)

        assertEquals("id28079", council)
        assertEquals("28079", province)
        val hours = w.firstDetailedCondition.hourlyConditions
        // Only AEMET's hours 10 and 11 of day 1 remain; Foreca's 15:00 hour of day 0 is not in the
        // result.
        assertEquals(listOf(10, 11), hours.map { it.localTime })
        assertEquals(key(1), hours[0].localDate)
        assertEquals("24", hours[0].tempCelsius)
        assertEquals("SW", hours[0].windShort) // "SO"
        assertEquals("1015", hours[0].pressureMb) // kept from Foreca's same hour
        assertEquals(listOf(key(0), key(1), key(2)), w.forecastConditions.map { it.localDate })
        assertEquals(31f, w.forecastConditions[1].tempMaxCelsius, 0.01f) // AEMET replaced Foreca's 30
        assertEquals(5, w.forecastConditions[1].conditionId) // sky 14, nuboso
        assertEquals("06:45", w.forecastConditions[1].sunrise.hhmm()) // Foreca's sun times kept
        assertEquals(3, w.forecastConditions[2].conditionId) // AEMET-only day, sky 11
        // The current temperature now comes from AEMET's 10:00 hour, 24, and no longer from
        // Foreca's 27.4.
        assertEquals(24f, w.currentCondition.tempCelsius, 0.01f)
        assertEquals(6, w.currentCondition.conditionId) // sky 12 at 10:00
        // One api_key per AEMET API call (municipalities, hourly and daily); the follow-up data
        // fetches carry none.
        assertEquals(listOf("aemet-key", "aemet-key", "aemet-key"), query("api_key"))
    }

    @Test fun owmServerErrorGivesNull() {
        // A 500 status with an error body on the first path and an empty 500 on the second.
        serve("/data/2.5/onecall", """{"cod":500,"message":"Internal error"}""", 500)
        serve("/data/2.5/forecast/daily", "", 500)
        val l = place(40.71, -74.01)
        val p = OwmWeatherParserOneCall(webService, 0, "owm-key")
        assertNull(p.fetchOneCall(l, true))
        assertNull(p.fetchDailyForecast(WeatherDataV2(), l, true))
        // With retries set to 0 in setUp, each call sends exactly one request.
        assertEquals(2, requests.size)
    }

    internal companion object {
        /**
         * Ends in "?" so the parser can append its parameters; the interceptor replaces the host.
         */
        const val FORECA_BASE = "https://fnw-ws.foreca.com/api/v1/forecast?"

        // 1717200000 is 2024-06-01T00:00:00Z
        val OWM_ONECALL = """{"timezone_offset":0,
            "current":{"dt":1717243200,"sunrise":1717219500,"sunset":1717273500,"temp":21.5,"feels_like":21,"pressure":1015,"humidity":60,"dew_point":13.2,"uvi":5,"clouds":20,"visibility":10000,"wind_speed":5,"wind_deg":270,"weather":[{"id":801,"description":"few clouds","icon":"02d"}]},
            "daily":[{"dt":1717243200,"sunrise":1717219500,"sunset":1717273500,"pressure":1015,"humidity":55,"dew_point":12,"wind_speed":4,"wind_deg":250,"uvi":6,"clouds":20,"pop":0.2,"rain":1.5,"temp":{"min":15.2,"max":24.8},"feels_like":{"day":23},"weather":[{"id":500,"description":"light rain","icon":"10d"}]}],
            "hourly":[{"dt":1717243200,"temp":21.5,"feels_like":21,"pressure":1015,"humidity":60,"dew_point":13,"clouds":20,"visibility":10000,"wind_speed":5,"wind_deg":270,"pop":0,"weather":[{"id":801,"description":"few clouds"}]},
                      {"dt":1717246800,"temp":22,"pressure":1014,"humidity":58,"visibility":10000,"wind_speed":6,"wind_deg":260,"pop":0.5,"rain":{"1h":0.3},"weather":[{"id":500,"description":"light rain"}]}]}"""
        /**
         * The first XML day has only a symbol and temperatures, while the second has the full set
         * of fields.
         */
        val OWM_DAILY_XML = """<?xml version="1.0" encoding="UTF-8"?><weatherdata><forecast>
            <time day="2024-06-01"><symbol number="804" name="overcast clouds" var="04d"/><temperature min="1" max="2"/></time>
            <time day="2024-06-02"><sun rise="2024-06-02T05:24:00" set="2024-06-02T20:26:00"/><symbol number="800" name="clear sky" var="01d"/><windDirection deg="200"/><windSpeed mps="3"/><temperature day="22" min="14" max="25"/><feels_like day="22"/><pressure value="1012"/><humidity value="50"/><clouds all="0"/></time>
            </forecast></weatherdata>"""

        /**
         * Builds one timeseries entry with fixed instant details and the given next-hours block
         * spliced in; the wind direction defaults to 200.1.
         */
        fun metNoEntry(time: String, t: Double, block: String, dir: Double = 200.1) =
            """{"time":"$time","data":{"instant":{"details":{"air_temperature":$t,"air_pressure_at_sea_level":1012.3,"relative_humidity":55.2,"wind_from_direction":$dir,"wind_speed":3.0,"cloud_area_fraction":40.0,"dew_point_temperature":9.1,"ultraviolet_index_clear_sky":4.2}},$block}}"""
        /**
         * Two one-hour entries on the first day and two six-hour entries on the second.
         */
        val METNO = """{"type":"Feature","properties":{"timeseries":[""" + listOf(
            metNoEntry("2024-06-01T12:00:00Z", 18.4, """"next_1_hours":{"summary":{"symbol_code":"partlycloudy_day"},"details":{"precipitation_amount":0.0}}"""),
            metNoEntry("2024-06-01T13:00:00Z", 19.2, """"next_1_hours":{"summary":{"symbol_code":"lightrain"},"details":{"precipitation_amount":0.4}}"""),
            metNoEntry("2024-06-02T06:00:00Z", 12.0, """"next_6_hours":{"summary":{"symbol_code":"rain"},"details":{"precipitation_amount_max":3.0,"precipitation_amount_min":1.0}}"""),
            metNoEntry("2024-06-02T12:00:00Z", 15.0, """"next_6_hours":{"summary":{"symbol_code":"rain"},"details":{"precipitation_amount_max":2.0,"precipitation_amount_min":0.0}}"""),
        ).joinToString(",") + "]}}"

        const val NWS_POINTS = """{"properties":{"forecast":"https://api.weather.gov/gridpoints/BOX/71,90/forecast","forecastHourly":"https://api.weather.gov/gridpoints/BOX/71,90/forecast/hourly","forecastGridData":"https://api.weather.gov/gridpoints/BOX/71,90"}}"""
        const val NWS_FORECAST = """{"properties":{"periods":[
            {"name":"Today","startTime":"2024-06-01T06:00:00-04:00","temperature":77,"probabilityOfPrecipitation":{"value":20},"windSpeed":"5 to 10 mph","windDirection":"SW","shortForecast":"Sunny","detailedForecast":"Sunny, with a high near 77."},
            {"name":"Tonight","startTime":"2024-06-01T18:00:00-04:00","temperature":59,"probabilityOfPrecipitation":{"value":0},"windSpeed":"5 mph","windDirection":"W","shortForecast":"Mostly Clear","detailedForecast":"Mostly clear, with a low around 59."},
            {"name":"Sunday","startTime":"2024-06-02T06:00:00-04:00","temperature":80,"probabilityOfPrecipitation":{"value":40},"windSpeed":"10 mph","windDirection":"S","shortForecast":"Chance Rain Showers","detailedForecast":"A chance of rain showers."}]}}"""
        const val NWS_HOURLY = """{"properties":{"periods":[
            {"startTime":"2024-06-01T14:00:00-04:00","temperature":75,"probabilityOfPrecipitation":{"value":10},"relativeHumidity":{"value":55},"windSpeed":"10 mph","windDirection":"SW","shortForecast":"Sunny"},
            {"startTime":"2024-06-01T15:00:00-04:00","temperature":76,"probabilityOfPrecipitation":{"value":10},"relativeHumidity":{"value":52},"windSpeed":"12 mph","windDirection":"SW","shortForecast":"Sunny"}]}}"""
        /**
         * Each validTime is a start instant and an ISO 8601 duration, which sets the hours a value
         * covers.
         */
        const val NWS_GRID = """{"properties":{
            "skyCover":{"values":[{"validTime":"2024-06-01T18:00:00+00:00/PT2H","value":30}]},
            "quantitativePrecipitation":{"values":[{"validTime":"2024-06-01T18:00:00+00:00/PT1H","value":0.5}]},
            "windGust":{"values":[{"validTime":"2024-06-01T18:00:00+00:00/PT2H","value":27.8}]},
            "visibility":{"values":[{"validTime":"2024-06-01T18:00:00+00:00/PT2H","value":16090}]}}}"""

        /**
         * tzdiff "2" gives the +02:00 zone, and firstHour sets the time of the first hourly entry
         * on day d0.
         */
        fun foreca(d0: String, d1: String, firstHour: String = "15:00") = """{"location":{"tzdiff":"2"},
            "cc":{"station":"Madrid","dt":"${d0}T14:00","s":"d100","t":"27.4","tf":"28","pr":"0","uv":"7","ws":"12","wn":"W","wd":"270","rh":"35","p":"1016","pa":"940","v":"10000","dp":"10"},
            "daily":[{"dt":"$d0","tx":"30","tn":"17","s":"d100","pr":"0","pp":"10","ws":"10","wn":"W","wd":"270","rn":"30","rx":"60","pn":"1014","px":"1018","uv":"8","sr":"06:45","ss":"21:40","mr":"03:10","ms":"17:20"},
                     {"dt":"$d1","tx":"30","tn":"18","s":"d200","pr":"0","pp":"10","ws":"8","wn":"NW","wd":"315","rn":"35","rx":"65","pn":"1013","px":"1017","uv":"8","sr":"06:45","ss":"21:41","mr":"03:40","ms":"18:30"}],
            "hourly":[{"dt":"${d0}T$firstHour","t":"28","tf":"29","s":"d210","ws":"14","wg":"25","wn":"W","wd":"270","p":"1014","cc":"40","pp":"20","pr":"0.2","rh":"33","v":"15000"},
                      {"dt":"${d1}T10:00","t":"22","tf":"22","s":"d100","ws":"9","wg":"18","wn":"NW","wd":"315","p":"1015","cc":"10","pp":"0","pr":"0","rh":"45","v":"20000"}]}"""

        /**
         * Builds the envelope whose "datos" field names the second path to fetch.
         */
        fun datos(name: String) = """{"descripcion":"exito","estado":200,"datos":"https://opendata.aemet.es/opendata/sh/$name","metadatos":"https://opendata.aemet.es/opendata/sh/meta"}"""
        const val AEMET_MUNICIPALITIES = """[{"id":"id08019","nombre":"Barcelona","latitud_dec":"41.3828","longitud_dec":"2.1774"},{"id":"id28079","nombre":"Madrid","latitud_dec":"40.4165","longitud_dec":"-3.7026"}]"""
        /**
         * periodo gives the hour of each value. In vientoAndRachaMax, each hour has one direction
         * and speed entry followed by one gust value entry.
         */
        fun aemetHourly(d1: String) = """[{"nombre":"Madrid","prediccion":{"dia":[{"fecha":"${d1}T00:00:00",
            "estadoCielo":[{"value":"12","periodo":"10","descripcion":"Poco nuboso"},{"value":"14","periodo":"11","descripcion":"Nuboso"}],
            "precipitacion":[{"value":"0","periodo":"10"},{"value":"Ip","periodo":"11"}],"probPrecipitacion":[{"value":"5","periodo":"0814"}],
            "temperatura":[{"value":"24","periodo":"10"},{"value":"26","periodo":"11"}],"sensTermica":[{"value":"24","periodo":"10"},{"value":"27","periodo":"11"}],
            "humedadRelativa":[{"value":"40","periodo":"10"},{"value":"36","periodo":"11"}],
            "vientoAndRachaMax":[{"direccion":["SO"],"velocidad":["15"],"periodo":"10"},{"value":"30","periodo":"10"},{"direccion":["O"],"velocidad":["12"],"periodo":"11"},{"value":"25","periodo":"11"}]}]}}]"""
        /**
         * The second day's entries have no periodo and an empty gust value, and this day has no
         * Foreca counterpart.
         */
        fun aemetDaily(d1: String, d2: String) = """[{"nombre":"Madrid","prediccion":{"dia":[
            {"fecha":"${d1}T00:00:00","probPrecipitacion":[{"value":"10","periodo":"00-24"}],"estadoCielo":[{"value":"14","periodo":"00-24","descripcion":"Nuboso"}],"viento":[{"direccion":"SO","velocidad":15,"periodo":"00-24"}],"rachaMax":[{"value":"35","periodo":"00-24"}],"temperatura":{"maxima":31,"minima":18},"sensTermica":{"maxima":30,"minima":18},"humedadRelativa":{"maxima":70,"minima":30},"uvMax":9},
            {"fecha":"${d2}T00:00:00","probPrecipitacion":[{"value":"0"}],"estadoCielo":[{"value":"11","descripcion":"Despejado"}],"viento":[{"direccion":"N","velocidad":10}],"rachaMax":[{"value":""}],"temperatura":{"maxima":33,"minima":19},"uvMax":10}]}}]"""
    }
}
