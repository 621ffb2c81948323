/*
 * Runs Robolectric checks on the main forecast screen, WeatherForecastActivity. Each test puts
 * hand-built WeatherDataV2 on the first entry of the shared Locations singleton, adding Oslo only
 * when the list is empty. It then launches the activity and idles the main looper so posted UI
 * work finishes. Finally it checks one view: the wind arrow, the number of daily tiles, whether
 * the UV index is shown, or the day or night condition icon. Each test sets only the fields it
 * checks, plus one detailed condition holding one hourly entry.
 */
package com.zalrotra.weather.forecast.current

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherDetailedConditionV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.weather.parsers.foreca.ForecaConditions
import com.zalrotra.weatherinterface.WeatherForecastActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar

/** The main screen's wind card shows the wind's direction as an arrow. */
@RunWith(RobolectricTestRunner::class)
class WindCardTest {
    @Test fun anEastWindShowsTheEastArrow() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Wind direction is a string of compass degrees, and 90 degrees is east.
        val hour = WeatherHourlyCondition().apply { windDir = "90"; windSpeedKmph = "20" }
        // The main screen opens on the first location (other tests may have added one already).
        val locations = Locations.getInstance(app)
        if (locations.count() == 0) locations.add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        // The whole weatherData object is replaced, so fields set by other tests on the shared
        // location do not carry over.
        locations[0].weatherData = WeatherDataV2().apply {
            currentCondition.windDir = "90"; currentCondition.windSpeedKmph = "20"
            detailedConditions.add(WeatherDetailedConditionV2().apply { hourlyConditions.add(hour) })
        }
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val arrow = main.findViewById<ImageView>(R.id.imgWindDir).drawable
        // createdFromResId on the Robolectric shadow tells which drawable resource the arrow was
        // loaded from.
        assertEquals(R.drawable.ic_wind_dir_e, shadowOf(arrow).createdFromResId)
    }

    @Test fun dataADayOldShowsTheDaysFromTodayOn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Three days from yesterday: the daily card starts at today's entry (index 1).
        val days = (-1..1).map { d -> Calendar.getInstance().apply { add(Calendar.DATE, d) } }.map { day ->
            WeatherForecastConditionV2().apply { localDate = SimpleDateFormat("yyMMdd").format(day.time); dayofWeekInt = day[Calendar.DAY_OF_WEEK] }
        }
        val locations = Locations.getInstance(app)
        if (locations.count() == 0) locations.add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        locations[0].weatherData = WeatherDataV2().apply {
            forecastConditions.addAll(days)
            detailedConditions.add(WeatherDetailedConditionV2().apply { hourlyConditions.add(WeatherHourlyCondition()) })
        }
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tiles = main.findViewById<View>(R.id.daily_content).findViewById<LinearLayout>(R.id.list)
        // Three days minus the one already past leaves 2 tiles.
        assertEquals(2, tiles.childCount)
    }

    @Test fun theSunCardShowsTheUvIndexOfTheProviderUnderAClearSky() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Foreca (the default provider) gives a UV index; the sky is clear ("d000").
        val locations = Locations.getInstance(app)
        if (locations.count() == 0) locations.add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        locations[0].weatherData = WeatherDataV2().apply {
            // The id comes from the same ForecaConditions mapping the parser uses, so the screen
            // sees what a parsed clear sky would give.
            currentCondition.conditionId = ForecaConditions.getConditionId("d000")
            detailedConditions.add(WeatherDetailedConditionV2().apply { hourlyConditions.add(WeatherHourlyCondition().apply { uvIndex = "5" }) })
        }
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the visibility is checked; the card must show the index when the only hourly entry
        // has a uvIndex of "5".
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvUvIndex).visibility)
    }

    @Test fun byDayTheCurrentConditionsShowTheDayIcon() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the sun rose two hours ago and sets in two hours, whatever the hour now
        val now = Calendar.getInstance()
        val locations = Locations.getInstance(app)
        if (locations.count() == 0) locations.add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        locations[0].weatherData = WeatherDataV2().apply {
            currentCondition.conditionId = 1 // a clear sky, which has a night icon too
            // Even at 01:00 this sunrise falls at 23:00 the day before, so now always lies between
            // sunrise and sunset.
            currentCondition.sunrise = (now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, -2) }
            currentCondition.sunset = (now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 2) }
            detailedConditions.add(WeatherDetailedConditionV2().apply { hourlyConditions.add(WeatherHourlyCondition()) })
        }
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val icon = main.findViewById<ImageView>(R.id.ic_condition_icon).drawable
        // wb_clear_d_01 is the day variant of the clear icon, so a night choice would fail.
        assertEquals(R.drawable.wb_clear_d_01, shadowOf(icon).createdFromResId)
    }
}
