/*
 * Independent string-building and arithmetic helpers with no shared state. Each helper appends its
 * arguments in order to a StringBuilder or a string. A null String or object argument is appended
 * as the text "null" and does not throw.
 */
package app.listeners

import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import kotlin.jvm.internal.Intrinsics
import okio.Path

/**
 * Mutates the given builder and returns nothing; the caller reads the builder afterwards.
 */
fun appendLongBetween(builder: StringBuilder, prefix: String?, value: Long, suffix: String?) {
    builder.append(prefix)
    builder.append(value)
    builder.append(suffix)
}

fun appendFourStrings(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

// SDK-only helper dataStoreUInt32SizeSum moved to TextFormatterSdkBranches.kt.

fun divideMultiplyAdd(dividend: Int, divisor: Int, factor: Int, addend: Int): Int {
    // The division comes first and truncates toward zero, so (7, 2, 3, 1) gives 3 * 3 + 1 = 10. A
    // divisor of 0 throws ArithmeticException.
    return dividend / divisor * factor + addend
}

// SDK-only helper protobufUInt32SizeSum moved to TextFormatterSdkBranches.kt.

fun offsetHashScaled(text: String, offset: Int, factor: Int): Int {
    // The hash may be negative, and the Int arithmetic wraps on overflow.
    return (text.hashCode() + offset) * factor
}

// SDK-only helper createReport moved to TextFormatterSdkBranches.kt.

fun getCheckedBundleValue(
    bundle: Bundle?,
    bundleName: String?,
    value: String?,
    valueName: String?,
    key: String?
): Any? {
    // Throws NullPointerException naming bundleName or valueName when bundle or value is null.
    // Value is only checked, never read, and the lookup returns null for an absent key.
    Intrinsics.checkNotNullParameter(bundle, bundleName)
    Intrinsics.checkNotNullParameter(value, valueName)
    return bundle!!.get(key)
}

fun intThenString(value: Int, suffix: String?): String {
    // A null suffix yields the text "null", so (1, null) gives "1null".
    return value.toString() + suffix
}

// SDK-only helper appendExceptionLabel moved to TextFormatterSdkBranches.kt.

fun stringThenInt(prefix: String, value: Int): String {
    return StringBuilder(prefix).append(value).toString()
}

fun stringIntString(prefix: String, value: Int, suffix: String?): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
}

fun stringIntStringIntString(prefix: String, first: Int, middle: String?, second: Int, suffix: String?): String {
    return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
}

fun stringIntTwoStrings(prefix: String, value: Int, first: String?, second: String?): String {
    return StringBuilder(prefix).append(value).append(first).append(second).toString()
}

fun stringThenLong(prefix: String, time: Long): String {
    return StringBuilder(prefix).append(time).toString()
}

fun stringThenClass(prefix: String, type: Class<*>?): String {
    // Appends the Class's toString form, such as "class java.lang.String".
    return StringBuilder(prefix).append(type).toString()
}

fun twoStringsThenChar(prefix: String, text: String?, suffix: Char): String {
    return StringBuilder(prefix).append(text).append(suffix).toString()
}

fun fiveStrings(prefix: String, first: String?, second: String?, third: String?, fourth: String?): String {
    return StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString()
}

fun stringThenPath(prefix: String, path: Path?): String {
    return StringBuilder(prefix).append(path).toString()
}

/**
 * Returns everything in the builder, including text appended before this call, and leaves the
 * builder holding the new content.
 */
fun appendIntAndString(builder: StringBuilder, value: Int, suffix: String?): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun appendLongAndChar(builder: StringBuilder, time: Long, suffix: Char): String {
    builder.append(time)
    builder.append(suffix)
    return builder.toString()
}

fun appendLongAndString(builder: StringBuilder, time: Long, suffix: String?): String {
    builder.append(time)
    builder.append(suffix)
    return builder.toString()
}

fun appendStringAndInt(builder: StringBuilder, text: String?, value: Int): String {
    builder.append(text)
    builder.append(value)
    return builder.toString()
}

fun appendBooleanAndChar(builder: StringBuilder, flag: Boolean, suffix: Char): String {
    builder.append(flag)
    builder.append(suffix)
    return builder.toString()
}

fun builderStringIntStringIntString(
    prefix: String,
    first: Int,
    middle: String?,
    second: Int,
    suffix: String?
): StringBuilder {
    // Returns the builder instead of a String, so the caller can keep appending.
    return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
}

fun builderOfTwoStrings(first: String?, second: String?): StringBuilder {
    return StringBuilder().append(first).append(second)
}

fun addRuleForSubstringHash(text: String, startIndex: Int, params: RelativeLayout.LayoutParams, verb: Int) {
    // The hash of the tail from startIndex is used as the anchor view id for the rule. A
    // startIndex beyond the text's length throws StringIndexOutOfBoundsException.
    params.addRule(verb, text.substring(startIndex).hashCode())
}

fun logWarningWithInt(prefix: String, value: Int, tag: String?) {
    // The message is the prefix followed by the number, logged at warning level under the given
    // tag.
    Log.w(tag, StringBuilder(prefix).append(value).toString())
}

// SDK-only helper exoPlayerLogConcat moved to TextFormatterSdkBranches.kt.

// SDK-only helper appendListenerAndLog moved to TextFormatterSdkBranches.kt.
