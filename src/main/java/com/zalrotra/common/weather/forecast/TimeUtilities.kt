package com.zalrotra.common.weather.forecast

import java.util.Calendar

/**
 * Time-of-day helpers for the forecast lists.
 */
object TimeUtilities {

    /**
     * Minutes since midnight of [time] (e.g. 06:45 gives 405), in the calendar's own time zone;
     * -1 when the time is unknown.
     */
    @JvmStatic
    fun getTimeOfDay(time: Calendar?): Int {
        if (time == null) return -1
        // Seconds are dropped, so 06:45:59 also gives 405.
        return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE)
    }
}
