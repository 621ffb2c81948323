/*
 * Adds a map marker for one tropical cyclone at its position, with a subtitle made from the name
 * in the given reference and a formatted time. Fixed character fields of positionTime are copied
 * into a Calendar. That Calendar, with the zone looked up from the offset field, goes through
 * DayNight.calendarAt before formatting.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.graphics.Bitmap
import com.zalrotra.hurricanes.model.TropicalCyclone
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.weather.base.TimezoneUtilities
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref

fun AnimatedRadarActivity.addTropicalCycloneMarker(
    cyclone: TropicalCyclone, cycloneNameRef:
    Ref.ObjectRef<*>, radarTypeDescription: String, cycloneMarkerIcon: Bitmap
) {
    val latitude = cyclone.locationLat
    val longitude = cyclone.locationLon
    val title = cycloneNameRef.element

    val time = cyclone.positionTime
    val calendar = Calendar.getInstance()
    // Stays empty if a field fails to parse, so the subtitle then ends in the dash alone.
    var dateText = ""
    try {
        // positionTime holds the date and time at fixed positions, followed by a UTC offset
        val year = time.substring(0, 4).toInt()
        calendar[Calendar.YEAR] = year
        val month = time.substring(5, 7).toInt()
        // Calendar months count from zero, so a field of 07 becomes 6.
        calendar[Calendar.MONTH] = month - 1
        val date = time.substring(8, 10).toInt()
        calendar[Calendar.DATE] = date
        val hour = time.substring(11, 13).toInt()
        calendar[Calendar.HOUR_OF_DAY] = hour
        val minute = time.substring(14, 16).toInt()
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        // The six characters from index 19 are passed as the zone name; characters 16 to 18 are
        // never read.
        val timeZoneName = time.substring(19, 19 + 6)
        val timeZone = TimezoneUtilities.getTimeZone(timeZoneName)
        val sunriseSunset = DayNight.calendarAt(timeZone, calendar.time)
        val sdf = SimpleDateFormat("EEE dd, HH:mm a")
        dateText = sdf.format(sunriseSunset.time)
    } catch (e: NumberFormatException) {
        e.printStackTrace()
    }

    // For example, the title Ana with an unparsed time gives "Ana - ".
    val subTitle = "$title - $dateText"
    map.addMarker(latitude, longitude, subTitle, radarTypeDescription, cycloneMarkerIcon)
}
