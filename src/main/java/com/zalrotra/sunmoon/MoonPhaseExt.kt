package com.zalrotra.sunmoon

import java.util.Calendar
import kotlin.math.cos
import kotlin.math.sin

/**
 * The moon's illuminated fraction and age at the instant of [calendar], from the low-precision
 * lunar theory in Meeus, "Astronomical Algorithms", chapters 47-48 (accurate to a fraction of a
 * percent and a few hours of age).
 */
class MoonPhaseExt(calendar: Calendar) {

    /** Illuminated part of the disc, in percent (0 at new moon, 100 at full moon). */
    val illumination: Double

    /** Days since the last new moon, 0 up to the length of a synodic month (about 29.53). */
    val moonAge: Double

    init {
        // timeInMillis counts from the Unix epoch in UTC, whatever the calendar's time zone, and
        // that instant is Julian day 2440587.5. For example, 0 ms gives 2440587.5, and 43,200,000
        // ms (half a day) gives 2440588.0.
        val julianDay = calendar.timeInMillis / MILLIS_PER_DAY + UNIX_EPOCH_JULIAN_DAY
        // Julian centuries since J2000. At 2451545.0, t is 0; 36525 days later, t is 1.
        val t = (julianDay - J2000) / DAYS_PER_CENTURY

        // Mean elongation of the moon, mean anomalies of the sun and the moon (degrees).
        val d = normalize(
            297.8501921 + 445267.1114034 * t - 0.0018819 * t * t +
                t * t * t / 545868.0 - t * t * t * t / 113065000.0
        )
        val m = normalize(357.5291092 + 35999.0502909 * t - 0.0001536 * t * t + t * t * t / 24490000.0)
        val mMoon = normalize(
            134.9633964 + 477198.8675055 * t + 0.0087414 * t * t +
                t * t * t / 69699.0 - t * t * t * t / 14712000.0
        )

        // Phase angle (Meeus 48.4): the sun-moon angle seen from the moon.
        val phaseAngle = 180.0 - d -
            6.289 * sinDeg(mMoon) +
            2.100 * sinDeg(m) -
            1.274 * sinDeg(2 * d - mMoon) -
            0.658 * sinDeg(2 * d) -
            0.214 * sinDeg(2 * mMoon) -
            0.110 * sinDeg(d)

        // cos works on any angle, so phaseAngle needs no normalizing here. An angle of 0 gives (1
        // + 1) / 2 * 100 = 100 (full), and 180 gives 0 (new).
        illumination = (1 + cos(Math.toRadians(phaseAngle))) / 2 * 100

        // The elongation runs 0..360 degrees over one lunation, starting at new moon.
        val elongation = normalize(180.0 - phaseAngle)
        // Scales 0..360 degrees onto one synodic month. An elongation of 180 (full moon) gives
        // 14.765 days.
        moonAge = elongation / 360.0 * SYNODIC_MONTH
    }

    private fun sinDeg(degrees: Double): Double = sin(Math.toRadians(degrees))

    private fun normalize(degrees: Double): Double {
        // Kotlin's % keeps the sign of the dividend, so -30 % 360 is -30. The next line adds 360
        // to give 330.
        val r = degrees % 360.0
        return if (r < 0) r + 360.0 else r
    }

    private companion object {
        const val MILLIS_PER_DAY = 86_400_000.0
        const val UNIX_EPOCH_JULIAN_DAY = 2440587.5
        const val J2000 = 2451545.0
        const val DAYS_PER_CENTURY = 36525.0
        const val SYNODIC_MONTH = 29.530588853
    }
}
