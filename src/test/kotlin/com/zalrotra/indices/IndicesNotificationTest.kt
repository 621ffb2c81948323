/*
 * Runs two Robolectric checks on the activity (indices) notifications. The first builds a 48-hour
 * forecast, serves it from a local MockWebServer and parses it into the first location with
 * ForecaWeatherParser. It then stores one enabled hiking setting and runs
 * CheckForIndicesNotificationUseCase for each enabled setting, as the alert worker does. Finally
 * it checks the single posted notification. The second stores a disabled setting, opens
 * IndicesPreferencesActivity and polls until its view model has loaded. The server and the default
 * time zone are shared fields that tearDown shuts down and restores after each test.
 */
package com.zalrotra.indices

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.unwrap
import com.zalrotra.indices.domain.CheckForIndicesNotificationUseCase
import com.zalrotra.indices.domain.CheckForIndicesNotificationUseCaseParams
import com.zalrotra.indices.domain.GetAllConditionsByActivityUseCase
import com.zalrotra.indices.domain.LoadIndicesNotificationDataUseCase
import com.zalrotra.indices.domain.SaveIndicesNotificationDataUseCase
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.indices.model.IndicesNotification
import com.zalrotra.indices.preferences.IndicesPreferencesActivity
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.parsers.foreca.ForecaWeatherParser
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An enabled activity whose served forecast has good hours tomorrow gets one notification. */
@RunWith(RobolectricTestRunner::class)
class IndicesNotificationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = Prefs.getInstance(app)
    private val server = MockWebServer()
    /**
     * Captured when the test instance is built, before any test changes the zone, so tearDown
     * always restores the machine's own zone.
     */
    private val savedZone = TimeZone.getDefault()

    @After fun tearDown() {
        server.shutdown()
        TimeZone.setDefault(savedZone)
    }

    /** Foreca's answer: clear, mild and calm, every hour of today and tomorrow. */
    private fun forecast(): String {
        // Only the hour is reset; the minutes that are left do not matter because the format below
        // keeps just the date.
        val day = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0) }
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Index 0 to 23 gives today's date with T00:00 to T23:00, and index 24 to 47 gives the
        // same hours of tomorrow, so the hours tomorrow have a full daytime window to be judged
        // in.
        val hours = (0 until 48).joinToString(",") {
            val dt = date.format(day.time) + "T%02d:00".format(it % 24)
            // The day moves forward only after the 23:00 entry has been formatted, since the date
            // for that entry is built on the line above; index 24 then starts tomorrow at 00:00.
            if (it % 24 == 23) day.add(Calendar.DAY_OF_YEAR, 1)
            """{"dt":"$dt","s":"d000","t":18,"ws":5,"rh":50,"pp":0,"cc":10}"""
        }
        val today = date.format(Calendar.getInstance().time)
        return """{"cc":{"station":"Oslo","dt":"${today}T12:00","s":"d000","t":18},
            "location":{"tzdiff":"0"},
            "daily":[{"dt":"$today","s":"d000","tx":19,"tn":12,"sr":"07:00","ss":"19:00"}],
            "hourly":[$hours]}"""
    }

    @Test fun aGoodDayTomorrowForAnEnabledActivityGivesOneNotification() = runBlocking {
        // UTC matches the tzdiff of 0 in the served answer, so the forecast's hours and the
        // device's hours are the same clock.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        server.enqueue(MockResponse().setBody(forecast()))
        // Port 0 lets the system pick a free port, and server.url below reads back the port
        // actually chosen. The response is queued before the start, and it answers the first
        // request.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val oslo = MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 }
        Locations.getInstance(app).add(oslo)
        // The check use case is later run for location index 0, so the parsed weather is attached
        // to the singleton's first entry.
        val location = Locations.getInstance(app).get(0)

        // the remote config names the local server as Foreca's (the stand-in keeps one set of values)
        val rc = RcHelper(app).remoteConfig
        // The base URL ends in "?" like FORECA_BASE in ProviderParsersTest, so the parser can
        // append its query parameters directly.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
            mapOf("foreca_base_url" to server.url("/api/v1/forecast?").toString()))
        location.weatherData = ForecaWeatherParser(WebService(app, OkHttpClient()), app, 0,
            rc.getString("foreca_base_url"), rc.getString("app_foreca_auth_key")).loadWeatherData(location, false)

        // The arguments are: enabled, all seven Calendar day numbers (1 for Sunday to 7 for
        // Saturday), 2 minimum hours (the second test reads this third value back as
        // minimumHours), the EXCELLENT ordinal as the condition, a window from 06:00 to 18:00, and
        // the hiking activity.
        SaveIndicesNotificationDataUseCase(prefs)(IndicesNotification(true, (1..7).toList(), 2,
            ActivityCondition.EXCELLENT.ordinal, "06:00", "18:00", ActivityType.HIKING.name))
        // the in-app remote-config defaults apply again (a new helper sets them)
        val rcHelper = RcHelper(app)
        // The dependency chain is wired by hand, with the same Prefs instance passed to every use
        // case that reads or writes the stored settings.
        val check = CheckForIndicesNotificationUseCase(app, GetAllConditionsByActivityUseCase(
            app, rcHelper, AppSettings(app, prefs), LoadIndicesNotificationDataUseCase(prefs)))
        // as the alert worker does: every enabled activity is checked for the location
        LoadIndicesNotificationDataUseCase(prefs)(Unit).unwrap().filter { it.isEnabled }
            .forEach { check(CheckForIndicesNotificationUseCaseParams(it, 0, prefs)).unwrap() }

        // The Robolectric shadow of NotificationManager keeps every posted notification, so the
        // size below counts all posts made by the checks.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        assertEquals("Oslo", posted[0].extras.getString(Notification.EXTRA_TITLE))
        // The text is expected to name the activity in lower case, while the title carries the
        // location name.
        assertTrue(posted[0].extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("hiking"))
    }

    @Test fun aStoredDisabledNotificationOpensSwitchedOff() = runBlocking {
        // Disabled, Monday only and 3 minimum hours; the 3 is what the screen must show, which
        // tells a value from storage apart from a default.
        SaveIndicesNotificationDataUseCase(prefs)(IndicesNotification(false, listOf(Calendar.MONDAY), 3,
            ActivityCondition.EXCELLENT.ordinal, "07:00", "19:00", ActivityType.HIKING.name))
        val screen = Robolectric.buildActivity(IndicesPreferencesActivity::class.java,
            Intent(app, IndicesPreferencesActivity::class.java).putExtra("weather_activity_type", "HIKING")).setup().get()
        // the stored settings load off the main thread
        val end = System.currentTimeMillis() + 5000
        while (screen.viewModel.uiEvent.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        // One more idle delivers any update posted after the event was seen, before the fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, screen.viewModel.minimumHours.value)
        assertFalse(screen.binding.enableSwitch.isChecked)
    }
}
