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

    @Before fun setUp() {
        val zone = TimeZone.getTimeZone("GMT+02:00")
        fun day(n: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = zone }
            .format(Calendar.getInstance(zone).apply { add(Calendar.DAY_OF_MONTH, n) }.time)
        server.enqueue(MockResponse().setBody(ProviderParsersTest.foreca(day(0), day(1))))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "foreca_base_url" to server.url("/api/v1/forecast?").toString(), "app_foreca_auth_key" to "k"))
        val rc = FirebaseRemoteConfig.getInstance()
        val l = MyManualLocation().apply { locationName = "Madrid"; latitude = 40.42; longitude = -3.70 }
        l.weatherData = ForecaWeatherParser(WebService(app, OkHttpClient()), app, 0,
            rc.getString("foreca_base_url"), rc.getString("app_foreca_auth_key")).loadWeatherData(l, false)
        Locations.getInstance(app).add(l)
    }

    @After fun tearDown() = server.shutdown()

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test fun pages() {
        for (type in listOf(1, 2, 4, 5, 6, 7, 8, 9)) {
            val intent = Intent(app, WeatherDetailActivity::class.java).putExtra("forecast_type", type)
            val a = Robolectric.buildActivity(WeatherDetailActivity::class.java, intent).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            println("=== page $type: ${a.toolbar.title} ${texts(a.findViewById(R.id.fragmentContainer))}")
        }
    }
}
