/*
 * Two checks of background work. The first builds each of four workers through the app's own
 * WorkerFactory and expects that exact class back. The second marks the network as having
 * internet, answers forecast requests from a MockWebServer by latitude, points the Remote Config
 * base URL at it, adds two manual locations and one 4x1 widget, and runs
 * WeatherUpdateWorker.doWork directly. It then expects each location's saved temperature to match
 * its own reply, and an APPWIDGET_UPDATE broadcast for the widget's id.
 */
package com.zalrotra.services

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.transparentclockweather.WeatherApplication
import com.zalrotra.transparentclockweather.Widget_4x1
import com.zalrotra.transparentclockweather.widget.WidgetUpdateWorker
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Background work: the app's own worker factory creates each worker; the weather work downloads and redraws. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private val app = ApplicationProvider.getApplicationContext<WeatherApplication>()
    private val server = MockWebServer()

    @After fun tearDown() {
        server.shutdown()
        // Locations is a shared instance that outlives the test, so its entries are removed one by
        // one from index 0 until the count is zero.
        Locations.getInstance(app).let { while (it.count() > 0) it.deleteLocation(0) }
    }

    /**
     * Uses the app's factory rather than the default one, so workers with constructor dependencies
     * are built the way the app builds them.
     */
    private fun <W : ListenableWorker> worker(cls: Class<W>) =
        TestListenableWorkerBuilder.from(app, cls).setWorkerFactory(app.workManagerConfiguration.workerFactory).build()

    @Test fun theAppsFactoryCreatesEachWorker() {
        for (cls in listOf(WeatherUpdateWorker::class.java, WeatherAlertUpdateWorker::class.java,
                LocationUpdateWorker::class.java, WidgetUpdateWorker::class.java)) {
            // Exact class equality: a subclass or wrapper returned by the factory would fail.
            assertEquals(cls, worker(cls).javaClass)
        }
    }

    @Test fun weatherWorkStoresTheServedForecastOfEachLocationAndRedrawsTheWidgets() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Robolectric's default network lacks the internet capability, so it is added so the
        // worker sees the device as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every request must carry a lat parameter; without it the !! throws inside the
                // dispatcher and the request gets no forecast.
                val lat = request.requestUrl!!.queryParameter("lat")!!.toDouble()
                // Tromsø at 69.65 gets 12.0 and Oslo at 59.91 gets 21.0, so different values prove
                // that each location stored its own reply.
                return MockResponse().setBody(forecast(if (lat > 60) "12.0" else "21.0"))
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The base URL is built from the server only after start(), because the port is not known
        // before that.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            "foreca_base_url" to server.url("/api/v1/forecast?").toString(), "app_foreca_auth_key" to "key"))
        Locations.getInstance(app).add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        Locations.getInstance(app).add(MyManualLocation().apply { locationName = "Tromsø"; latitude = 69.65; longitude = 18.96 })
        // The returned id is what the broadcast check further down looks for.
        val widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget_4x1::class.java, android.R.layout.simple_list_item_1)

        // doWork is called directly, so no scheduling or constraints are involved; the result must
        // be success.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker(WeatherUpdateWorker::class.java).doWork() })

        val saved = MyManualLocationsXml(app).loadLocations(false)
        // Maps name to tempCelsius; a location without weatherData maps to null and fails the
        // checks below.
        val temps = (0 until saved.count()).associate { saved.get(it).locationName to saved.get(it).weatherData?.currentCondition?.tempCelsius }
        // The served "21.0" has to arrive as the float 21.
        assertEquals(21f, temps["Oslo"])
        assertEquals(12f, temps["Tromsø"])
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.component == ComponentName(app, Widget_4x1::class.java) &&
                it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE &&
                it.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.contains(widgetId)
        })
    }

    /**
     * Builds a minimal forecast reply dated today from the device clock in yyyy-MM-dd, with the
     * current, daily and hourly temperatures all set to t.
     */
    private fun forecast(t: String): String {
        val day = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())
        return """{"location":{"tzdiff":"1"},
            "cc":{"station":"X","dt":"${day}T12:00","s":"d100","t":"$t","tf":"$t","pr":"0","uv":"1","ws":"5","wn":"W","wd":"270","rh":"50","p":"1010","pa":"1000","v":"10000","dp":"5"},
            "daily":[{"dt":"$day","tx":"$t","tn":"5","s":"d100","pr":"0","pp":"0","ws":"5","wn":"W","wd":"270","rn":"40","rx":"60","pn":"1010","px":"1012","uv":"1","sr":"06:00","ss":"20:00","mr":"03:00","ms":"17:00"}],
            "hourly":[{"dt":"${day}T13:00","t":"$t","tf":"$t","s":"d100","ws":"5","wg":"9","wn":"W","wd":"270","p":"1010","cc":"10","pp":"0","pr":"0","rh":"50","v":"10000"}]}"""
    }
}
