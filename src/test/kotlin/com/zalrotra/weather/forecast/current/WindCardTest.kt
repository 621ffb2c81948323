package com.zalrotra.weather.forecast.current

import android.app.Application
import android.os.Looper
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherDetailedConditionV2
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.zalrotra.weatherinterface.WeatherForecastActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's wind card shows the wind's direction as an arrow. */
@RunWith(RobolectricTestRunner::class)
class WindCardTest {
    @Test fun anEastWindShowsTheEastArrow() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // A wind from 90 degrees is an east wind.
        val hour = WeatherHourlyCondition().apply { windDir = "90"; windSpeedKmph = "20" }
        // The main screen opens on the first location (other tests may have added one already).
        val locations = Locations.getInstance(app)
        // Locations is shared across tests, so a location is added only when the list is empty.
        if (locations.count() == 0) locations.add(MyManualLocation().apply { locationName = "Oslo"; latitude = 59.91; longitude = 10.75 })
        // The weather data is set on the location directly, with no network fetch.
        locations[0].weatherData = WeatherDataV2().apply {
            currentCondition.windDir = "90"; currentCondition.windSpeedKmph = "20"
            detailedConditions.add(WeatherDetailedConditionV2().apply { hourlyConditions.add(hour) })
        }
        val main = Robolectric.buildActivity(WeatherForecastActivity::class.java).setup().get()
        // Idling runs the work posted to the main looper during setup before the arrow is read.
        shadowOf(Looper.getMainLooper()).idle()
        val arrow = main.findViewById<ImageView>(R.id.imgWindDir).drawable
        // The shadow records which resource id the drawable was created from.
        assertEquals(R.drawable.ic_wind_dir_e, shadowOf(arrow).createdFromResId)
    }
}
