/*
 * Tests the radar view model against a MockWebServer on a loopback port. The viewModel helper
 * builds the model from real use cases and adds an Oslo location. Its OkHttp client sends every
 * request to the local server. The first test serves a token and a capabilities document, then
 * waits for the capabilities to load. It steps through every frame and checks the shown times and
 * the Authorization header. The second test sets useWOMRadar and six forecast hours, fetches tiles
 * for the first two frames and checks the tile paths. tearDown stops the server, restores the time
 * zone and clears the locations.
 */
package com.zalrotra.weatherinterface.radar

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.hurricanes.domain.GetHurricanesUseCase
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.parsers.foreca.GetForecaRequestTokenUseCase
import com.zalrotra.weatherinterface.radar.foreca.DownloadCapabilitiesUseCase
import com.zalrotra.weatherinterface.radar.foreca.ForecaDownloadTilesUseCase
import com.zalrotra.weatherinterface.radar.owm.GetOwmCapabilitiesUseCase
import com.zalrotra.weatherinterface.radar.owm.OwmDownloadTilesUseCase
import java.net.InetAddress
import java.util.TimeZone
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The radar's view model gets a token and the served capabilities; the frames step in order. */
@RunWith(RobolectricTestRunner::class)
class RadarViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MockWebServer()
    /**
     * Taken before a test changes the default zone, so tearDown can put it back.
     */
    private val savedZone = TimeZone.getDefault()

    @After fun tearDown() {
        server.shutdown()
        TimeZone.setDefault(savedZone)
        // viewModel() adds a location on each call, and the store outlives the test.
        Locations.getInstance(app).myManualLocations.clear()
    }

    @Test fun servedCapabilitiesBecomeFramesThatStepInOrder() {
        // Fixes the default zone so the results do not depend on the host's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        server.dispatcher = object : Dispatcher() {
            // Serves by path only; any other path gets a 404.
            override fun dispatch(request: RecordedRequest) = when (request.requestUrl!!.encodedPath) {
                "/authorize/token" -> MockResponse().setBody("""{"access_token":"tok","expires_in":3600}""")
                "/api/v1/capabilities" -> MockResponse().setBody(CAPABILITIES)
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Port 0 takes any free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val rc = RcHelper(app)
        // Points the base URL default at the local server; this must happen before the model is
        // built below.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("app_new_foreca_radar_base_url" to "http://${server.hostName}:${server.port}"))
        val vm = viewModel(SavedStateHandle(), rc, Prefs(app))
        val shown = mutableListOf<String>()
        // Empty emissions are skipped, so shown holds only the real times, in the order they came.
        vm.viewModelScope.launch { vm.displayTimeFlow.collect { if (it.isNotEmpty()) shown += it } }
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, and runs main-looper tasks
        // between checks.
        for (i in 0 until 200) {
            if (vm.capabilitiesFlow.value != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // From the current time on, thinned to frames three hours apart.
        val frames = vm.capabilitiesFlow.value!!.utcTimes
        // The current index is 1, which is 09:00, so 08:50 drops. 09:30, 10:00 and 11:00 are under
        // three hours after 09:00, so they drop too. That leaves 09, 12, 15 and 18.
        assertEquals(listOf("09", "12", "15", "18").map { "2024-06-01T$it:00:00Z" }, frames)
        for (i in frames.indices) {
            // Each index change should emit one display time, and idle() delivers it to the
            // collector.
            vm.setRadarFrameIndex(i)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(frames.map { vm.formatDisplayTime(it) }, shown)
        // Requests come back in arrival order: the first is skipped and the second must carry the
        // token served above.
        assertEquals("Bearer tok", server.takeRequest().let { server.takeRequest() }.getHeader("Authorization"))
    }

    @Test fun theFrameAfterTheCurrentOneComesFromTheForecastMap() {
        // Synchronized because the dispatcher runs on the server's threads while the test reads
        // the list.
        val paths = java.util.Collections.synchronizedList(mutableListOf<String>())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                paths += request.requestUrl!!.encodedPath
                // Every path answers with the same small body.
                return MockResponse().setBody("png")
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val prefs = Prefs(app).apply { putString("key_future_radar_forecast_hours", "6") }
        val vm = viewModel(SavedStateHandle(mapOf("useWOMRadar" to true)), RcHelper(app), prefs)

        // 10-minute frames: the current one is published, the next is a few minutes old at most.
        val frames = runBlocking { vm.downloadCapabilities(59.91, 10.75, 1) }!!.availableTimes
        // With these arguments the paths end in 5/1/2.
        runBlocking { vm.downloadTiles(1, 2, 5, 1, frames[0]); vm.downloadTiles(1, 2, 5, 1, frames[1]) }
        // Keeps only tile requests, so capability fetches do not affect the check.
        assertEquals(listOf("/maps/2.0/radar/5/1/2", "/maps/2.0/radar/forecast/5/1/2"), paths.filter { it.startsWith("/maps/") })
    }

    /** The addresses are fixed in the code: this client sends them to the local server. */
    private fun viewModel(handle: SavedStateHandle, rc: RcHelper, prefs: Prefs): RadarViewModel {
        // Changes only scheme, host and port, so the path and query the server records are the
        // ones the code built.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val r = chain.request()
            chain.proceed(r.newBuilder().url(r.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()).build())
        }.build()
        val web = WebService(app, client)
        Locations.getInstance(app).add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        return RadarViewModel(handle, app, AppSettings(app, prefs), GetForecaRequestTokenUseCase(web, rc),
            DownloadCapabilitiesUseCase(app, web, rc), ForecaDownloadTilesUseCase(web, rc), GetHurricanesUseCase(app, web, rc),
            GetOwmCapabilitiesUseCase(), OwmDownloadTilesUseCase(web, rc), prefs, rc)
    }

    private companion object {
        /**
         * Image 21 has no times. Image 22 lists eight times, and current points at index 1.
         */
        val CAPABILITIES = """{"images":[{"id":21},{"id":22,"times":{"current":1,"available":[
            "2024-06-01T08:50:00Z","2024-06-01T09:00:00Z","2024-06-01T09:30:00Z","2024-06-01T10:00:00Z",
            "2024-06-01T11:00:00Z","2024-06-01T12:00:00Z","2024-06-01T15:00:00Z","2024-06-01T18:00:00Z"]}}]}"""
    }
}
