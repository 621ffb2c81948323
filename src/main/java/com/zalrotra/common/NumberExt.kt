@file:JvmName("KotlinExtensionsKt")
@file:JvmMultifileClass

package com.zalrotra.common

import android.util.Pair
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/**
 * Going through value.toString() rounds the printed decimal rather than the binary value, so 2.345
 * gives 2.35, not 2.34. NaN and infinity are returned unchanged because BigDecimal cannot hold
 * them.
 */
private fun roundHalfUp(value: Double, decimals: Int): Double =
    if (value.isNaN() || value.isInfinite()) value
    else BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).toDouble()

/**
 * Latitude and longitude rounded half up to [decimals] places (first = latitude, second =
 * longitude), so nearby positions give the same request URL.
 */
fun roundCoordinates(latitude: Double, longitude: Double, decimals: Int): Pair<Double, Double> =
    Pair(roundHalfUp(latitude, decimals), roundHalfUp(longitude, decimals))

/** Same as [roundCoordinates]: latitude and longitude rounded to [decimals] places. */
fun roundLatLon(latitude: Double, longitude: Double, decimals: Int): Pair<Double, Double> =
    roundCoordinates(latitude, longitude, decimals)

/**
 * The number in [text] (a decimal comma is accepted), or null when it is null, blank or not a
 * number.
 */
fun parseNumber(text: String?): Double? =
    text?.trim()?.replace(',', '.')?.toDoubleOrNull()?.takeUnless { it.isNaN() }

/** This number, or [default] when it is null. */
fun Number?.orDefault(default: Number): Number = this ?: default

/** The float in [text], or 0 when it is null, blank or not a number. */
fun parseFloatSafe(text: String?): Float = parseNumber(text)?.toFloat() ?: 0f

/** [value] rounded half up to [decimals] places, for example (2.345, 2) gives 2.35. */
fun roundTo(value: Float, decimals: Int): Float = roundHalfUp(value.toDouble(), decimals).toFloat()

/** This value rounded half up to [decimals] places. */
fun Float.roundToDecimals(decimals: Int): Float = roundTo(this, decimals)

/**
 * This value rounded half up to exactly [decimals] places, in the default locale without
 * grouping; for example 21.6 with 0 gives "22". A value that rounds to zero gives "0", never
 * "-0".
 */
fun Float.formatDecimals(decimals: Int): String {
    // Rounded before formatting, so -0.04 with one decimal becomes -0.0 here and the next line can
    // turn it into 0.
    var rounded = roundHalfUp(toDouble(), decimals)
    if (rounded == 0.0) rounded = 0.0 // drops the sign of -0.0
    // Equal minimum and maximum fraction digits give a fixed count. For example, 21 with 1 decimal
    // gives "21.0" in English and "21,0" in German.
    return NumberFormat.getNumberInstance(Locale.getDefault()).apply {
        isGroupingUsed = false
        minimumFractionDigits = decimals
        maximumFractionDigits = decimals
    }.format(rounded)
}

/** Plain-call form of [Float.formatDecimals]. */
@JvmName("formatDecimalsOf")
fun formatDecimals(value: Float, decimals: Int): String = value.formatDecimals(decimals)

/** This text as a whole number (a decimal such as "6.7" is truncated to 6), or 0 if it is not a number. */
fun String?.safeToInt(): Int = parseNumber(this)?.toInt() ?: 0

/**
 * A percentage text (probability or cloud cover, 0-100) as a fraction from 0 to 1; missing or
 * invalid text gives 0 and values outside the range are clamped.
 */
fun normalizeProbability(percent: String?): Float =
    ((parseNumber(percent) ?: 0.0) / 100.0).coerceIn(0.0, 1.0).toFloat()

/** Precipitation amount at which [normalizeAmount] reaches 1. */
private const val HEAVY_PRECIPITATION_MM = 10.0

/**
 * A precipitation amount text in millimetres as a fraction from 0 to 1, where 10 mm or more
 * (heavy precipitation) gives 1; missing or invalid text gives 0.
 */
fun normalizeAmount(amountMm: String?): Float =
    ((parseNumber(amountMm) ?: 0.0) / HEAVY_PRECIPITATION_MM).coerceIn(0.0, 1.0).toFloat()
