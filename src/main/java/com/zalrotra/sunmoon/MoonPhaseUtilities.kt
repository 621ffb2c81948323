package com.zalrotra.sunmoon

import android.content.Context
import com.zalrotra.transparentclockweather.R

/**
 * Names and pictures of the eight moon phases. A phase is an index 0..7: 0 new moon,
 * 1 waxing crescent, 2 first quarter, 3 waxing gibbous, 4 full moon, 5 waning gibbous,
 * 6 last quarter, 7 waning crescent; other values wrap around.
 *
 * The picture members take the id of the first drawable of a set of eight, one per phase in
 * the order above (e.g. moon_phase_1 .. moon_phase_8), whose ids must follow one another. South
 * of the equator the moon is seen the other way round, so a waxing moon uses the picture of the
 * matching waning phase there.
 */
object MoonPhaseUtilities {

    private const val PHASE_COUNT = 8

    /**
     * The position in this array is the phase index, so its order must follow the phase list in
     * the object doc.
     */
    private val PHASE_NAMES = intArrayOf(
        R.string.moon_phase_new,
        R.string.moon_phase_waxing_crescent,
        R.string.moon_phase_first_quarter,
        R.string.moon_phase_waxing_gibbous,
        R.string.moon_phase_full,
        R.string.moon_phase_waning_gibbous,
        R.string.moon_phase_last_quarter,
        R.string.moon_phase_waning_crescent
    )

    /** The localized name of [phase]. */
    @JvmStatic
    fun getMoonPhaseName(context: Context, phase: Int): String =
        context.getString(PHASE_NAMES[normalize(phase)])

    /** Same as [getMoonPhaseName]. */
    @JvmStatic
    fun getPhaseName(context: Context, phase: Int): String = getMoonPhaseName(context, phase)

    /** The drawable of [phase] in the set that starts at [firstIconRes], as seen at [latitude]. */
    @JvmStatic
    fun getMoonPhaseIcon(firstIconRes: Int, phase: Int, latitude: Double): Int {
        val index = normalize(phase)
        // Mirrors the phase for negative latitudes: 1 becomes 7, 2 becomes 6, and 0 and 4 stay the
        // same. The % 8 turns 8 - 0 back into 0, so the new moon never points past the set.
        // Latitude 0 counts as north.
        val seen = if (latitude < 0) (PHASE_COUNT - index) % PHASE_COUNT else index
        // Relies on the eight drawable ids following one another from firstIconRes.
        return firstIconRes + seen
    }

    /** Same as [getMoonPhaseIcon]. */
    @JvmStatic
    fun getPhaseIcon(firstIconRes: Int, phase: Int, latitude: Double): Int =
        getMoonPhaseIcon(firstIconRes, phase, latitude)

    /** Same as [getMoonPhaseIcon]. */
    @JvmStatic
    fun getMoonIcon(firstIconRes: Int, phase: Int, latitude: Double): Int =
        getMoonPhaseIcon(firstIconRes, phase, latitude)

    /**
     * floorMod always gives 0..7, including for negatives: -1 becomes 7 and 9 becomes 1.
     */
    private fun normalize(phase: Int): Int = Math.floorMod(phase, PHASE_COUNT)
}
