/*
 * Drives WeatherDetailActivity and IndicesDetailsActivity under Robolectric with one Madrid
 * location. setUp loads that location's Foreca forecast from a MockWebServer, using the fixture
 * from ProviderParsersTest, and adds it to the shared Locations list. Each test opens a page by
 * location index and polls the page's visible texts until a condition holds. tearDown empties the
 * list again, because it outlives each test.
 */
package com.zalrotra.weatherinterface

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.forecast.FragmentDailyForecast
import com.zalrotra.indices.details.IndicesDetailsActivity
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
import org.junit.Assert.fail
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
    /**
     * The position of the added location in Locations, sent to the activities as "location_index".
     */
    private var index = 0

    @Before fun setUp() {
        // This is the same +2 h offset as the fixture's tzdiff "2", so "today" and the current
        // hour agree with the location's local time.
        val zone = TimeZone.getTimeZone("GMT+02:00")
        fun day(n: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = zone }
            .format(Calendar.getInstance(zone).apply { add(Calendar.DAY_OF_MONTH, n) }.time)
        // As a provider serves: today from the location's current hour, then tomorrow.
        val hour = "%02d:00".format(Calendar.getInstance(zone)[Calendar.HOUR_OF_DAY])
        // Only one answer is queued, and the single load below takes it.
        server.enqueue(MockResponse().setBody(ProviderParsersTest.foreca(day(0), day(1), hour)))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // There is no interceptor here; the remote-config default base URL itself points at the
        // local server.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "foreca_base_url" to server.url("/api/v1/forecast?").toString(), "app_foreca_auth_key" to "k"))
        val rc = FirebaseRemoteConfig.getInstance()
        val l = MyManualLocation().apply { locationName = "Madrid"; latitude = 40.42; longitude = -3.70 }
        l.weatherData = ForecaWeatherParser(WebService(app, OkHttpClient()), app, 0,
            rc.getString("foreca_base_url"), rc.getString("app_foreca_auth_key")).loadWeatherData(l, false)
        Locations.getInstance(app).add(l)
        // The location was added last, so its index is count − 1.
        index = Locations.getInstance(app).count() - 1
    }

    @After fun tearDown() {
        server.shutdown()
        // Removes the handler that dailyGraphsShowWithoutDailyForecasts installs on the test
        // thread.
        Thread.currentThread().uncaughtExceptionHandler = null
        // The list is kept for the whole run: leave it empty for the next test.
        Locations.getInstance(app).myManualLocations.clear()
    }

    /**
     * A view that is not VISIBLE hides its whole subtree. Texts are gathered depth-first in child
     * order.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Opens page [type] (recreated first, as after a rotation, when [recreate]) and waits (the pages
     * load on background threads) until [shows] its texts (called on the page's view).
     */
    private fun page(type: Int, recreate: Boolean = false, shows: View.(List<String>) -> Boolean): WeatherDetailActivity {
        val intent = Intent(app, WeatherDetailActivity::class.java).putExtra("forecast_type", type).putExtra("location_index", index)
        // setup() takes the activity to resumed. With recreate it is rebuilt, and visible() then
        // attaches its window.
        val a = Robolectric.buildActivity(WeatherDetailActivity::class.java, intent).setup()
            .apply { if (recreate) recreate() }.visible().get()
        assertEquals("Madrid", a.toolbar.title)
        var texts = emptyList<String>()
        // Runs up to 200 rounds. Each round advances the main looper by 1 s so posted work runs,
        // then sleeps 50 ms to give background threads time.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val container = a.findViewById<View>(R.id.fragmentContainer)
            texts = texts(container)
            if (container.shows(texts)) return a
            Thread.sleep(50)
        }
        // fail throws, so the return after it only satisfies the declared type.
        fail("page $type shows $texts")
        return a
    }

    @Test fun eachPageShowsTheServedForecast() {
        page(1) { it.containsAll(listOf("Light rain", "Humidity: 33%")) } // hourly
        // 17 × 9 / 5 + 32 is 62.6, shown as 63; 18 gives 64.4, shown as 64.
        page(2) { it.containsAll(listOf("86°", "63°", "64°")) } // daily, in °F: 30, 17 and 18 °C
        // 25 km/h divided by 1.609 is 15.5 mph.
        page(4) { "Wind gusts: 15.5 mph" in it } // hourly wind, 25 km/h
        page(9) { it.containsAll(listOf("6:45 AM", "Sunshine expected: 1 hour")) } // tomorrow
        page(8) { t -> t.any { it.startsWith("Fishing: ") } && t.none { "Disabled" in it } } // activities
        // The moon page's dates are formatted (no literal pattern).
        page(7) { t -> t.any { "/" in it } && t.filter { "/" in it }.all { Regex("""(\w+ )?\d{1,2}/\d{1,2}""").matches(it) } }
        page(5) { "Hourly graphs" in it }
        page(6) { "Humidity (%)" in it }
    }

    @Test fun dailyGraphsShowWithoutDailyForecasts() {
        // Before the data loads, or from a provider that serves no days.
        Locations.getInstance(app)[index].weatherData!!.forecastConditions.clear()
        val crashes = mutableListOf<Throwable>() // on a device an uncaught exception stops the app
        // Collects uncaught exceptions on this thread so the test can assert there were none.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // The list's adapter is set when the forecasts arrive, just before the charts are drawn.
        page(6) { "Humidity (%)" in it && findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test fun aRecreatedDailyPageStaysTheOnlyDailyPage() {
        // After recreate, only one fragment of type FragmentDailyForecast may sit in the
        // container.
        val a = page(2, recreate = true) { it.containsAll(listOf("86°", "63°", "64°")) }
        assertEquals(listOf(FragmentDailyForecast::class.java),
            a.supportFragmentManager.fragments.filter { it.id == R.id.fragmentContainer }.map { it.javaClass })
    }

    @Test fun activityDetailsShowTheLocationAsTitle() {
        val intent = Intent(app, IndicesDetailsActivity::class.java).putExtra("location_index", index)
        val a = Robolectric.buildActivity(IndicesDetailsActivity::class.java, intent).setup().get()
        assertEquals("Madrid", a.title)
        // The title is checked on both the window and the toolbar.
        assertEquals("Madrid", a.toolbar().title)
    }
}
