/*
 * Robolectric tests that place each home-screen widget, run its update work against a local mock
 * forecast server, and check what the widget's view shows and which action a tap sends. Before
 * every test the setup serves a generated forecast, points the remote config's forecast URL at the
 * server, adds one manual location and runs the weather update worker once, so stored weather
 * exists before any widget updates. Tests go through placeAndUpdate, read visible text with text
 * and tap with tap; the teardown stops the server and empties the shared location list.
 */
package com.zalrotra.transparentclockweather.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.services.WeatherUpdateWorker
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.WeatherApplication
import com.zalrotra.transparentclockweather.Weather_4x1_1
import com.zalrotra.transparentclockweather.Widget_2x1
import com.zalrotra.transparentclockweather.Widget_4x1
import com.zalrotra.transparentclockweather.Widget_4x2
import com.zalrotra.transparentclockweather.Widget_4x2_calendar
import com.zalrotra.transparentclockweather.Widget_4x3_c
import com.zalrotra.transparentclockweather.Widget_5x2
import com.zalrotra.transparentclockweather.Widget_graph_5x2
import com.zalrotra.transparentclockweather.receivers.WidgetBroadcastReceiver
import java.net.InetAddress
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Placed widgets, after their update work, show the time, date, location and served weather. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app = ApplicationProvider.getApplicationContext<WeatherApplication>()
    private val server = MockWebServer()
    private val widgets = AppWidgetManager.getInstance(app)
    /**
     * Number of daily entries forecast() serves; it is read at each request, so changing it before
     * rerunning the update worker changes the stored forecast.
     */
    private var servedDays = 7

    @Before fun servedForecast() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Gives the shadowed active network the internet capability, so connectivity checks see an
        // internet-capable network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            // Every request, whatever its path or query, gets the same body, built fresh from
            // servedDays.
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setBody(forecast())
        }
        // Loopback with port 0 binds a free port; server.url below then carries that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Registered as defaults, so the worker's forecast requests go to the mock server.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "foreca_base_url" to server.url("/api/v1/forecast?").toString(), "app_foreca_auth_key" to "key"))
        Locations.getInstance(app).add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        // Runs the update worker synchronously and requires success, so a failing fetch fails
        // every test at setup.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker(WeatherUpdateWorker::class.java).doWork() })
    }

    @After fun tearDown() {
        server.shutdown()
        // Locations is a per-application singleton, so removing index 0 until the list is empty
        // keeps locations from leaking into later tests.
        Locations.getInstance(app).let { while (it.count() > 0) it.deleteLocation(0) }
    }

    /**
     * Uses the app's own worker factory; type and id reach the worker as widgetType and a
     * one-element widgetIds.
     */
    private fun <W : ListenableWorker> worker(cls: Class<W>, type: Int = 0, id: Int = 0) =
        TestListenableWorkerBuilder.from(app, cls).setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setInputData(workDataOf("widgetType" to type, "widgetIds" to intArrayOf(id))).build()

    /**
     * Places the widget and runs its update work; returns the widget's drawn view. The shadow
     * applies the views on the updating thread, and a list adapter (the calendar) needs a looper,
     * so that widget's update runs on the main thread.
     */
    private fun placeAndUpdate(provider: Class<out AppWidgetProvider>, type: Int): View {
        // createWidget returns the new widget id used both for the update and for the view lookup.
        val id = shadowOf(widgets).createWidget(provider, R.layout.iws_layout_4x4_new)
        val work = worker(WidgetUpdateWorker::class.java, type, id)
        // Type 424 is the calendar widget in the test list; its updater is called directly inside
        // runBlocking on the test thread instead of through doWork.
        if (type == 424) runBlocking { work.widgetUpdater.updateWidgets(intArrayOf(id), work, type, widgets) }
        else assertEquals(ListenableWorker.Result.success(), runBlocking { work.doWork() })
        return shadowOf(widgets).getViewFor(id)
    }

    /**
     * Hidden or gone views read as empty text, so a field the widget hides fails the equality and
     * pattern checks.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /** The action a tap on the view sends to the widget receiver. */
    private fun View.tap(id: Int): String? {
        // Cleared first so only broadcasts caused by this click are searched; the result is null
        // when none reached the receiver.
        shadowOf(app).clearBroadcastIntents()
        findViewById<View>(id).performClick()
        // the app may fan out widget updates from background work at the same time
        return shadowOf(app).broadcastIntents.firstOrNull { it.component?.className == WidgetBroadcastReceiver::class.java.name }?.action
    }

    @Test fun eachWidgetFamilyShowsTimeDateLocationAndTemperature() {
        // Each provider class is paired with the widget type number passed as widgetType.
        for ((provider, type) in listOf(Widget_2x1::class.java to 21, Widget_4x1::class.java to 41,
                Widget_4x2::class.java to 42, Widget_4x3_c::class.java to 432, Widget_5x2::class.java to 52,
                Widget_4x2_calendar::class.java to 424)) {
            val view = placeAndUpdate(provider, type)
            val what = provider.simpleName
            assertTrue(what, view.text(R.id.hours).matches(Regex("\\d{1,2}")) && view.text(R.id.minutes).matches(Regex("\\d\\d")))
            assertTrue(what, view.text(R.id.widget_date).matches(Regex("[A-Z][a-z]+, [A-Z][a-z]+ \\d\\d"))) // the default skin's date format
            assertEquals(what, "Oslo", view.text(R.id.widget_location_text))
            // 21 × 9/5 + 32 = 69.8, which the widget shows as 70.
            assertEquals(what, "70°", view.text(R.id.currentTemperature)) // 21 °C, in the US locale's °F
            assertEquals(what, "TEMPERATURE_CLICKED", view.tap(R.id.currentTemperature))
            assertNotNull(what, (view.findViewById<ImageView>(R.id.widgetIcon).drawable as? BitmapDrawable)?.bitmap) // the condition icon
        }
    }

    @Test fun weather4x1WidgetShowsLocationDateAndTemperature() {
        val view = placeAndUpdate(Weather_4x1_1::class.java, 411)
        assertEquals("Oslo", view.text(R.id.weather4x1_location))
        assertTrue(view.text(R.id.widget_date).isNotBlank())
        // Only the prefix is checked, so any unit after the number is allowed.
        assertTrue(view.text(R.id.txtTemperature).startsWith("70"))
        assertEquals("TEMPERATURE_CLICKED", view.tap(R.id.weather4x1_temperature))
    }

    @Test fun graphWidgetDrawsTheServedForecast() {
        val view = placeAndUpdate(Widget_graph_5x2::class.java, 511)
        // the drawn graph holds the served days' west wind arrows
        val graph = (view.findViewById<ImageView>(R.id.widgetGraphImage).drawable as BitmapDrawable).bitmap
        assertTrue(shadowOf(graph).description.contains("drawable/ic_wind_dir_w"))
        assertEquals("WEATHER_FORECAST", view.tap(R.id.widgetGraphImage))
    }

    @Test fun graphWidgetDrawsAForecastOfFewerThanFiveDays() {
        // Set before rerunning the update worker, so the stored forecast holds three days instead
        // of the seven loaded in setup.
        servedDays = 3
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker(WeatherUpdateWorker::class.java).doWork() })
        // as? lets a missing or non-bitmap drawable reach the assertion as null instead of
        // throwing.
        val graph = (placeAndUpdate(Widget_graph_5x2::class.java, 511).findViewById<ImageView>(R.id.widgetGraphImage).drawable as? BitmapDrawable)?.bitmap
        assertTrue(graph != null && shadowOf(graph).description.contains("drawable/ic_wind_dir_w"))
    }

    private fun forecast(): String {
        // As a provider serves: days from the location's today (tzdiff 1), hours from its current hour.
        val zone = java.util.TimeZone.getTimeZone("GMT+01:00")
        val c = Calendar.getInstance(zone)
        // Two-digit hour in GMT+01:00, so 9 becomes 09:00 and the hourly entry starts at the
        // location's current hour.
        val hour = "%02d:00".format(c[Calendar.HOUR_OF_DAY])
        // Each date is formatted before the calendar moves on a day, so days runs from today: with
        // servedDays 3 it holds today, tomorrow and the day after.
        val days = (0 until servedDays).map { java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).apply { timeZone = zone }.format(c.time).also { c.add(Calendar.DATE, 1) } }
        // Every day carries the same values: a high of 21, a low of 5 and a west wind at 270
        // degrees.
        val daily = days.joinToString(",") { d ->
            """{"dt":"$d","tx":"21","tn":"5","s":"d100","pr":"0","pp":"0","ws":"5","wn":"W","wd":"270","rn":"40","rx":"60","pn":"1010","px":"1012","uv":"1","sr":"06:00","ss":"20:00","mr":"03:00","ms":"17:00"}"""
        }
        // Current conditions and the single hourly entry both use the first day.
        return """{"location":{"tzdiff":"1"},
            "cc":{"station":"X","dt":"${days[0]}T12:00","s":"d100","t":"21.0","tf":"21.0","pr":"0","uv":"1","ws":"5","wn":"W","wd":"270","rh":"50","p":"1010","pa":"1000","v":"10000","dp":"5"},
            "daily":[$daily],
            "hourly":[{"dt":"${days[0]}T$hour","t":"21","tf":"21","s":"d100","ws":"5","wg":"9","wn":"W","wd":"270","p":"1010","cc":"10","pp":"0","pr":"0","rh":"50","v":"10000"}]}"""
    }
}
