package com.zalrotra.weather.parsers.metno

import com.zalrotra.common.weather.SunMoonCalculator
import com.zalrotra.utilities.CalendarUtilities
import java.util.Calendar
import java.util.Date

/** Sunrise and sunset computed for a place, for providers whose feed does not carry them. */
object SunHelper {

    /**
     * Today's sunrise ([sunrise] true) or sunset at [latitude], [longitude], "today" being the
     * current date in the zone [timezone] (an offset such as "+02:00" or a zone id; blank means
     * the device zone). The result is a local calendar whose fields show the wall time there;
     * null on a day of polar day or night.
     */
    @JvmStatic
    fun getSunTime(latitude: Double, longitude: Double, timezone: String?, sunrise: Boolean): Calendar? {
        val tz = CalendarUtilities.parseTimeZone(timezone)
        // Noon of today in the zone, so the computation falls inside the local date and not on the
        // neighbouring UTC day.
        val noon = Calendar.getInstance(tz).apply {
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // A null from the calculator, a day without a rise or a set, gives null.
        val times = SunMoonCalculator.sunTimes(noon.timeInMillis, latitude, longitude) ?: return null
        return CalendarUtilities.localCalendar(tz, Date(if (sunrise) times.first else times.second))
    }
}
