package com.zalrotra.weatherinterface

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.weather.parsers.ProviderParsersTest
import com.zalrotra.weather.parsers.foreca.ForecaWeatherParser
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each page of the detail screen shows the location's forecast, loaded from a local server. */
@RunWith(RobolectricTestRunner::class)
class WeatherDetailActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = MockWebServer()
    private var index = 0

    @Before fun setUp() {
        val zone = TimeZone.getTimeZone("GMT+02:00")
        fun day(n: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = zone }
            .format(Calendar.getInstance(zone).apply { add(Calendar.DAY_OF_MONTH, n) }.time)
        server.enqueue(MockResponse().setBody(ProviderParsersTest.foreca(day(1), day(2))))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "foreca_base_url" to server.url("/api/v1/forecast?").toString(), "app_foreca_auth_key" to "k"))
        val rc = FirebaseRemoteConfig.getInstance()
        val l = MyManualLocation().apply { locationName = "Madrid"; latitude = 40.42; longitude = -3.70 }
        l.weatherData = ForecaWeatherParser(WebService(app, OkHttpClient()), app, 0,
            rc.getString("foreca_base_url"), rc.getString("app_foreca_auth_key")).loadWeatherData(l, false)
        Locations.getInstance(app).add(l)
        index = Locations.getInstance(app).count() - 1
    }

    @After fun tearDown() = server.shutdown()

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun page(type: Int): List<String> {
        val intent = Intent(app, WeatherDetailActivity::class.java).putExtra("forecast_type", type).putExtra("location_index", index)
        val a = Robolectric.buildActivity(WeatherDetailActivity::class.java, intent).setup().visible().get()
        // The pages load on background threads.
        for (i in 0 until 10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals("Madrid", a.toolbar.title)
        return texts(a.findViewById(R.id.fragmentContainer))
    }

    @Test fun eachPageShowsTheServedForecast() {
        // The served days start tomorrow, so every hour is still to come.
        assertTrue(page(1).containsAll(listOf("Light rain", "Humidity: 33%"))) // hourly
        assertTrue(page(2).containsAll(listOf("30°", "17°", "18°"))) // daily
        assertTrue(page(4).contains("Wind gusts: 15.5 mph")) // hourly wind, 25 km/h
        assertTrue(page(9).containsAll(listOf("6:45 AM", "Sunshine expected: 1 hour"))) // tomorrow
        val indices = page(8)
        assertTrue(indices.any { it.startsWith("Fishing: ") } && indices.none { "Disabled" in it })
        // The moon page's dates are formatted (no literal pattern).
        assertTrue(page(7).filter { "/" in it }.all { Regex("""(\w+ )?\d{1,2}/\d{1,2}""").matches(it) })
        page(5)
        page(6)
    }
}
