package com.zalrotra.common.location

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zalrotra.weather.data.WeatherDataV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationsTest {
    @Test fun locationListIsSavedAndReadBackWithItsWeather() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val locations = Locations()
        locations.add(MyManualLocation().apply {
            locationName = "Oslo"
            fullLocationName = "Oslo, Norway"
            latitude = 59.91
            longitude = 10.75
            timezone = "Europe/Oslo"
            weatherData = WeatherDataV2().apply { currentCondition.tempCelsius = 21.5f }
        })
        // The second location sets only a name and latitude, so saving and loading must cope with
        // unset fields.
        locations.add(MyManualLocation().apply { locationName = "Bergen"; latitude = 60.39 })

        MyManualLocationsXml(context).saveLocations(locations, false)
        val loaded = MyManualLocationsXml(context).loadLocations(false)

        // The list keeps its order through the round trip.
        assertEquals(2, loaded.count())
        assertEquals("Oslo", loaded.get(0).locationName)
        // abbrevLocationName is never set above, yet it must read back equal to locationName.
        assertEquals("Oslo", loaded.get(0).abbrevLocationName)
        assertEquals(59.91, loaded.get(0).latitude, 1e-9)
        // Zero tolerance: the stored temperature must round-trip exactly.
        assertEquals(21.5f, loaded.get(0).weatherData.currentCondition.tempCelsius, 0f)
        assertEquals("Bergen", loaded.get(1).locationName)
    }
}
