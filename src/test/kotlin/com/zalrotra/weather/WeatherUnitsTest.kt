/*
 * Checks unit conversion and the day–night test: AppSettings hands the stored wind and pressure
 * units to WeatherUtilities, and DayNight places one instant on each location's own clock before
 * comparing it with sunrise and sunset.
 */
package com.zalrotra.weather

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherUnitsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test fun valuesConvertToTheChosenUnits() {
        val prefs = Prefs.getInstance(context)
        val settings = AppSettings(context, prefs)
        prefs.putString("windSpeedUnit", "mph")
        prefs.putString("pressureUnit", "inhg")
        // 100 km/h × 0.621 ≈ 62.14 mph, shown with one decimal; 1013.25 hPa is 29.92 inHg.
        assertEquals("62.1", WeatherUtilities.formatWindSpeed(100f, settings.windSpeedUnit))
        assertEquals(29.92f, WeatherUtilities.convertPressure(1013.25f, settings.pressureUnit), 0.01f)

        prefs.putString("windSpeedUnit", "beaufort")
        // 45 km/h lies in Beaufort force 6 (39–49 km/h), printed without decimals; with false the
        // 25 is converted: 25 × 9/5 + 32 = 77.
        assertEquals("6", WeatherUtilities.formatWindSpeed(45f, settings.windSpeedUnit))
        assertEquals(77f, WeatherUtilities.toFahrenheitIfNeeded(25f, false), 0.01f)
    }

    @Test fun dayOrNightIsJudgedAtTheLocationsClock() {
        // 2024-06-01 12:00 UTC is 21:00 in Tokyo and 08:00 in New York.
        val moment = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { set(2024, 5, 1, 12, 0, 0) }.time
        // Sunrise 04:30 and sunset 19:00 carry today's date in the default zone, so the assertions
        // hold only because isNight compares them by hour and minute.
        val sunrise = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 4); set(Calendar.MINUTE, 30) }
        val sunset = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 19); set(Calendar.MINUTE, 0) }

        val tokyo = DayNight.getCalendar(TimeZone.getTimeZone("Asia/Tokyo"), moment)
        val newYork = DayNight.getCalendar(TimeZone.getTimeZone("America/New_York"), moment)
        assertEquals(21, tokyo.get(Calendar.HOUR_OF_DAY))
        assertTrue(DayNight.isNight(tokyo, sunrise, sunset))
        assertFalse(DayNight.isNight(newYork, sunrise, sunset))
    }
}
