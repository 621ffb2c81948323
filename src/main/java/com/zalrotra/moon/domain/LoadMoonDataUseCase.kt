/*
 * Builds a snapshot of moon information for one saved manual location, run on Dispatchers.Default.
 * Rise and set times come from the location's weather data. The current phase and the next full,
 * new and quarter dates come from the repository. Illumination and age are computed with
 * MoonPhaseExt, all in the location's timezone. A location missing a timezone is given the device
 * zone in place, so other code holding that location sees the change.
 */
package com.zalrotra.moon.domain

import android.content.Context
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.UseCase
import com.zalrotra.moon.data.MoonRepository
import com.zalrotra.sunmoon.MoonPhaseExt
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import kotlinx.coroutines.Dispatchers
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

class LoadMoonDataUseCase @Inject constructor(
    private val context: Context?,
    private val repository: MoonRepository
) :
    UseCase<Int, MoonData>(Dispatchers.Default) {

    /**
     * Returns null when the index is out of range or the lookup throws anything, because every
     * Throwable is swallowed.
     */
    override suspend fun execute(locationIndex: Int): MoonData? {
        val location = try {
            Locations.getInstance(context).myManualLocations[locationIndex]
        } catch (ignored: Throwable) {
            null
        } ?: return null

        // Zero marks a rise or set time as unknown, which happens when there is no weather data or
        // the field is null.
        var moonrise = 0L
        var moonset = 0L

        if (location.weatherData != null) {
            if (location.weatherData.currentCondition.moonrise != null) {
                moonrise = truncateToMinute(location.weatherData.currentCondition.moonrise)
            }
            if (location.weatherData.currentCondition.moonset != null) {
                moonset = truncateToMinute(location.weatherData.currentCondition.moonset)
            }

            // the moon sets before it rises today, so take tomorrow's moonset
            if (moonset < moonrise) {
                // Forecast index 1 is read as tomorrow. For example, a rise at 20:10 and a set at
                // 08:30 the same day trigger this branch. If tomorrow's moonset is null,
                // truncateToMinute falls back to the current time.
                moonset = truncateToMinute(location.weatherData.getForecastCondition(1).moonset)
            }
        }

        // fall back to the device's zone when the location has no timezone
        if (location.timezone == null) {
            // This mutates the shared location object, and the normalized form is updated with it
            // so the two stay consistent.
            location.timezone = TimeZone.getDefault().id
            location.timezoneNormalized =
                TimezoneUtilities.normalizeTimezone(location.timezone)
        }
        val timeZoneName = location.timezone

        val cal1 = CalendarUtilities.getCalendar(timeZoneName)

        val moonPhase = repository.getMoonPhase(cal1)
        val nextFullMoonDate = repository.getNextFullMoonDate(timeZoneName)
        val nextNewMoonDate = repository.getNextNewMoonDate(timeZoneName)
        val nextFirstQuarterDate = repository.getNextFirstQuarterDate(timeZoneName)
        val nextLastQuarterDate = repository.getNextLastQuarterDate(timeZoneName)

        val illuminationCal = CalendarUtilities.getCalendar(timeZoneName)
        // abs keeps illumination non-negative whatever sign MoonPhaseExt reports.
        val illumination = Math.abs(MoonPhaseExt(illuminationCal).illumination)
        val ageCal = CalendarUtilities.getCalendar(timeZoneName)
        val age = MoonPhaseExt(ageCal).moonAge

        return MoonData(
            moonrise = moonrise,
            moonset = moonset,
            illumination = illumination,
            age = age,
            moonPhase = moonPhase,
            nextFullMoonDate = nextFullMoonDate,
            nextNewMoonDate = nextNewMoonDate,
            nextFirstQuarterDate = nextFirstQuarterDate,
            nextLastQuarterDate = nextLastQuarterDate
        )
    }

    companion object {
        /**
         * Clears seconds and milliseconds on the passed calendar itself, so the weather data's
         * calendar is changed too. For example, 18:42:37.250 becomes 18:42:00.000. A null input
         * uses the current time.
         */
        private fun truncateToMinute(cal: Calendar?): Long {
            var calendar = cal
            if (calendar == null) {
                calendar = Calendar.getInstance()
            }
            calendar!!.set(java.util.Calendar.SECOND, 0)
            calendar.set(java.util.Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
    }
}
