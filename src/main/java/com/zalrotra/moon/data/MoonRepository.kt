package com.zalrotra.moon.data

import com.zalrotra.sunmoon.MoonPhaseExt
import com.zalrotra.utilities.CalendarUtilities
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.floor
import kotlin.math.sin

/**
 * Moon phases: the phase of a day and the times of the principal phases (new moon, first quarter,
 * full moon, last quarter), computed with the true-phase algorithm of Meeus, "Astronomical
 * Algorithms", chapter 49 (accurate to well under a minute).
 *
 * A phase is an index 0..7 as MoonPhaseUtilities uses it: 0 new moon, 1 waxing crescent, 2 first
 * quarter, 3 waxing gibbous, 4 full moon, 5 waning gibbous, 6 last quarter, 7 waning crescent. A
 * day gets a principal phase when that phase falls within the day; otherwise the phase between
 * the principal phases before and after it. Days run from midnight to midnight as the calendar
 * passed in shows them (the location's wall time for the app's local calendars).
 */
@Singleton
class MoonRepository @Inject constructor() {

    /** Times of principal phases around some period, oldest first, for [getMoonPhaseFromData]. */
    class MoonPhaseData internal constructor(internal val events: List<PhaseEvent>)

    /** One principal phase ([phase] 0, 2, 4 or 6) at [millis] (epoch milliseconds, UT). */
    internal data class PhaseEvent(val phase: Int, val millis: Long)

    /** The phase of the day of [calendar]. */
    fun getMoonPhase(calendar: Calendar): Int =
        getMoonPhaseFromData(getMoonPhaseData(calendar, 1), calendar)

    /** The next full moon after now, as a date showing the wall time of [timeZoneName]. */
    fun getNextFullMoonDate(timeZoneName: String?): Date = nextPhaseDate(FULL_MOON, timeZoneName)

    /** The next new moon after now, as a date showing the wall time of [timeZoneName]. */
    fun getNextNewMoonDate(timeZoneName: String?): Date = nextPhaseDate(NEW_MOON, timeZoneName)

    /** The next first quarter after now, as a date showing the wall time of [timeZoneName]. */
    fun getNextFirstQuarterDate(timeZoneName: String?): Date = nextPhaseDate(FIRST_QUARTER, timeZoneName)

    /** The next last quarter after now, as a date showing the wall time of [timeZoneName]. */
    fun getNextLastQuarterDate(timeZoneName: String?): Date = nextPhaseDate(LAST_QUARTER, timeZoneName)

    /**
     * The principal phases needed to tell the phase of each of the [days] days from the day of
     * [calendar] on (one lunation of margin on both sides).
     */
    fun getMoonPhaseData(calendar: Calendar, days: Int): MoonPhaseData {
        /**
         * The margin is longer than a lunation, so at least one principal phase falls before the
         * first day.
         */
        val start = calendar.timeInMillis - MARGIN_MILLIS
        /**
         * Negative days count as 0. The margin after the last day likewise guarantees a principal
         * phase after it.
         */
        val end = calendar.timeInMillis + days.coerceAtLeast(0) * DAY_MILLIS + MARGIN_MILLIS
        return MoonPhaseData(eventsBetween(start, end))
    }

    /** The phase of the day of [calendar], from [data] (see [getMoonPhaseData]). */
    fun getMoonPhaseFromData(data: MoonPhaseData, calendar: Calendar): Int {
        // The clone leaves the caller's calendar unchanged. Midnight is taken in the calendar's
        // own time zone.
        val dayStart = (calendar.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Adding a calendar day rather than 24 hours makes a 23- or 25-hour daylight-saving day
        // end at the next midnight.
        val dayEnd = (dayStart.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
        val startMillis = dayStart.timeInMillis
        val endMillis = dayEnd.timeInMillis

        // A principal phase inside the day wins over the intermediate phases.
        data.events.firstOrNull { it.millis in startMillis until endMillis }?.let { return it.phase }
        val previous = data.events.lastOrNull { it.millis < startMillis }
        val next = data.events.firstOrNull { it.millis >= endMillis }
        return if (previous != null && next != null) {
            // between two principal phases: the intermediate phase that follows the earlier one
            (previous.phase + 1) % PHASE_COUNT
        } else {
            // This is reached only when data does not bracket the day, for instance data built for
            // another period.
            phaseFromAge(calendar)
        }
    }

    private fun nextPhaseDate(phase: Int, timeZoneName: String?): Date {
        val now = System.currentTimeMillis()
        // Starting one lunation before now means the first candidate lies before now. The loop
        // then advances one lunation at a time until a phase falls after now. phase / 8.0 gives 0,
        // 0.25, 0.5 and 0.75 for the indices 0, 2, 4 and 6.
        var k = floor((julianDay(now) - LUNATION_BASE_JDE) / SYNODIC_MONTH) - 1
        var millis: Long
        do {
            millis = toMillis(phaseJde(k + phase / 8.0, phase))
            k += 1
        } while (millis <= now)
        return CalendarUtilities.toTimezoneCalendar(timeZoneName, Date(millis)).time
    }

    /** Principal phases from [startMillis] to [endMillis], in time order. */
    private fun eventsBetween(startMillis: Long, endMillis: Long): List<PhaseEvent> {
        val events = mutableListOf<PhaseEvent>()
        // floor picks the lunation whose mean new moon is at or before start. The true phase can
        // fall on either side of the mean one, so one more lunation is added in front.
        var k = floor((julianDay(startMillis) - LUNATION_BASE_JDE) / SYNODIC_MONTH) - 1
        while (true) {
            // Within a lunation the four phases come in this time order, so the list stays sorted.
            for (phase in intArrayOf(NEW_MOON, FIRST_QUARTER, FULL_MOON, LAST_QUARTER)) {
                val millis = toMillis(phaseJde(k + phase / 8.0, phase))
                // Events come in time order, so the first one past the end finishes the list.
                if (millis > endMillis) return events
                if (millis >= startMillis) events.add(PhaseEvent(phase, millis))
            }
            k += 1
        }
    }

    /** The phase from the moon's age when no principal phases bracket the day. */
    private fun phaseFromAge(calendar: Calendar): Int {
        val age = MoonPhaseExt(calendar).moonAge
        // This rounds the age to the nearest eighth of a month. For example, an age of 14.8 days
        // gives 14.8 / 29.53 × 8 + 0.5 = 4.51, which is 4 (full moon). An age of 29 days gives
        // 8.36, which floorMod wraps to 0 (new moon).
        return Math.floorMod(floor(age / SYNODIC_MONTH * PHASE_COUNT + 0.5).toInt(), PHASE_COUNT)
    }

    /**
     * Julian Ephemeris Day of the principal [phase] of lunation [k] (k = 0 is the new moon of
     * 2000 January 6; quarters add 0.25, 0.5 and 0.75), Meeus 49.1 with its periodic and planetary
     * corrections.
     */
    private fun phaseJde(k: Double, phase: Int): Double {
        // t is in Julian centuries, at 1236.85 lunations per century.
        val t = k / 1236.85
        val t2 = t * t
        val t3 = t2 * t
        val t4 = t3 * t
        // This is the mean phase; the periodic and planetary terms below correct it.
        var jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t2 - 0.000000150 * t3 +
            0.00000000073 * t4

        // e scales the terms that depend on the sun's anomaly. m, mp, f and om are the angles
        // these terms use.
        val e = 1 - 0.002516 * t - 0.0000074 * t2
        val m = rad(2.5534 + 29.10535670 * k - 0.0000014 * t2 - 0.00000011 * t3)
        val mp = rad(201.5643 + 385.81693528 * k + 0.0107582 * t2 + 0.00001238 * t3 - 0.000000058 * t4)
        val f = rad(160.7108 + 390.67050284 * k - 0.0016118 * t2 - 0.00000227 * t3 + 0.000000011 * t4)
        val om = rad(124.7746 - 1.56375588 * k + 0.0020672 * t2 + 0.00000215 * t3)

        // New and full moon share the same terms with slightly different coefficients.
        jde += when (phase) {
            NEW_MOON, FULL_MOON -> {
                val full = phase == FULL_MOON
                (if (full) -0.40614 else -0.40720) * sin(mp) +
                    (if (full) 0.17302 else 0.17241) * e * sin(m) +
                    (if (full) 0.01614 else 0.01608) * sin(2 * mp) +
                    (if (full) 0.01043 else 0.01039) * sin(2 * f) +
                    (if (full) 0.00734 else 0.00739) * e * sin(mp - m) +
                    (if (full) -0.00515 else -0.00514) * e * sin(mp + m) +
                    (if (full) 0.00209 else 0.00208) * e * e * sin(2 * m) -
                    0.00111 * sin(mp - 2 * f) -
                    0.00057 * sin(mp + 2 * f) +
                    0.00056 * e * sin(2 * mp + m) -
                    0.00042 * sin(3 * mp) +
                    0.00042 * e * sin(m + 2 * f) +
                    0.00038 * e * sin(m - 2 * f) -
                    0.00024 * e * sin(2 * mp - m) -
                    0.00017 * sin(om) -
                    0.00007 * sin(mp + 2 * m) +
                    0.00004 * sin(2 * mp - 2 * f) +
                    0.00004 * sin(3 * m) +
                    0.00003 * sin(mp + m - 2 * f) +
                    0.00003 * sin(2 * mp + 2 * f) -
                    0.00003 * sin(mp + m + 2 * f) +
                    0.00003 * sin(mp - m + 2 * f) -
                    0.00002 * sin(mp - m - 2 * f) -
                    0.00002 * sin(3 * mp + m) +
                    0.00002 * sin(4 * mp)
            }
            else -> {
                val quarter = -0.62801 * sin(mp) +
                    0.17172 * e * sin(m) -
                    0.01183 * e * sin(mp + m) +
                    0.00862 * sin(2 * mp) +
                    0.00804 * sin(2 * f) +
                    0.00454 * e * sin(mp - m) +
                    0.00204 * e * e * sin(2 * m) -
                    0.00180 * sin(mp - 2 * f) -
                    0.00070 * sin(mp + 2 * f) -
                    0.00040 * sin(3 * mp) -
                    0.00034 * e * sin(2 * mp - m) +
                    0.00032 * e * sin(m + 2 * f) +
                    0.00032 * e * sin(m - 2 * f) -
                    0.00028 * e * e * sin(mp + 2 * m) +
                    0.00027 * e * sin(2 * mp + m) -
                    0.00017 * sin(om) -
                    0.00005 * sin(mp - m - 2 * f) +
                    0.00004 * sin(2 * mp + 2 * f) -
                    0.00004 * sin(mp + m + 2 * f) +
                    0.00004 * sin(mp - 2 * m) +
                    0.00003 * sin(mp + m - 2 * f) +
                    0.00003 * sin(3 * m) +
                    0.00002 * sin(2 * mp - 2 * f) +
                    0.00002 * sin(mp - m + 2 * f) -
                    0.00002 * sin(3 * mp + m)
                // w is added for the first quarter and subtracted for the last.
                val w = 0.00306 - 0.00038 * e * kotlin.math.cos(m) + 0.00026 * kotlin.math.cos(mp) -
                    0.00002 * kotlin.math.cos(mp - m) + 0.00002 * kotlin.math.cos(mp + m) +
                    0.00002 * kotlin.math.cos(2 * f)
                if (phase == FIRST_QUARTER) quarter + w else quarter - w
            }
        }

        // planetary arguments
        jde += 0.000325 * sin(rad(299.77 + 0.107408 * k - 0.009173 * t2)) +
            0.000165 * sin(rad(251.88 + 0.016321 * k)) +
            0.000164 * sin(rad(251.83 + 26.651886 * k)) +
            0.000126 * sin(rad(349.42 + 36.412478 * k)) +
            0.000110 * sin(rad(84.66 + 18.206239 * k)) +
            0.000062 * sin(rad(141.74 + 53.303771 * k)) +
            0.000060 * sin(rad(207.14 + 2.453732 * k)) +
            0.000056 * sin(rad(154.84 + 7.306860 * k)) +
            0.000047 * sin(rad(34.52 + 27.261239 * k)) +
            0.000042 * sin(rad(207.19 + 0.121824 * k)) +
            0.000040 * sin(rad(291.34 + 1.844379 * k)) +
            0.000037 * sin(rad(161.72 + 24.198154 * k)) +
            0.000035 * sin(rad(239.56 + 25.513099 * k)) +
            0.000023 * sin(rad(331.55 + 3.592518 * k))
        return jde
    }

    /**
     * Reducing modulo 360 first keeps the angle small; k × 385 grows large. A negative remainder
     * is still a valid angle for sin.
     */
    private fun rad(degrees: Double): Double = Math.toRadians(degrees % 360.0)

    /**
     * Epoch millisecond 0 is Julian Day 2440587.5.
     */
    private fun julianDay(millis: Long): Double = millis / DAY_MILLIS.toDouble() + UNIX_EPOCH_JULIAN_DAY

    /** Epoch milliseconds (UT) of a Julian Ephemeris Day, less the difference TT - UT. */
    private fun toMillis(jde: Double): Long =
        Math.round((jde - UNIX_EPOCH_JULIAN_DAY) * DAY_MILLIS) - DELTA_T_MILLIS

    private companion object {
        const val NEW_MOON = 0
        const val FIRST_QUARTER = 2
        const val FULL_MOON = 4
        const val LAST_QUARTER = 6
        const val PHASE_COUNT = 8

        /**
         * LUNATION_BASE_JDE is the constant term of phaseJde, the mean new moon of k = 0.
         */
        const val SYNODIC_MONTH = 29.530588861
        const val LUNATION_BASE_JDE = 2451550.09766
        const val UNIX_EPOCH_JULIAN_DAY = 2440587.5
        const val DAY_MILLIS = 86_400_000L
        /**
         * 35 days is more than the 29.53-day synodic month.
         */
        const val MARGIN_MILLIS = 35 * DAY_MILLIS

        /** TT - UT, about 69 seconds in the 2020s. */
        const val DELTA_T_MILLIS = 69_000L
    }
}
