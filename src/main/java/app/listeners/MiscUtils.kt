/*
 * Collects small standalone helpers: mostly string concatenation with StringBuilder, plus simple
 * integer and double arithmetic, a process memory-state query and a protobuf field-tag helper. The
 * functions share no state. Functions that take a builder append to the caller's builder, so the
 * caller sees the added text afterwards.
 */
package app.listeners

import android.app.ActivityManager
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import java.util.Arrays
import java.util.Locale

fun appendThree(builder: StringBuilder, first: String, second: String, third: String) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
}

// SDK-only helper checkEnvironment moved to MiscUtilsSdkBranches.kt.

fun computeIndex(list: List<*>, multiplier: Int, offset: Int): Int {
    // For example, 3 items with multiplier 4 and offset 1 give 3 * 4 + 1 = 13, and an empty list
    // gives just the offset.
    return list.size * multiplier + offset
}

fun concatThree(first: String, second: String, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}

fun scaleOffset(value: Double, base: Double, factor: Double, offset: Double): Double {
    // For example, value 5, base 2, factor 3 and offset 1 give (5 - 2) * 3 + 1 = 10.
    return (value - base) * factor + offset
}

fun scaleDivideOffset(a: Int, b: Int, c: Int, d: Int): Int {
    // The multiply happens before a truncating integer divide: 7, 3, 4, 1 gives 21 / 4 = 5, plus 1
    // = 6. A c of zero throws ArithmeticException.
    return a * b / c + d
}

fun hashTimes(list: List<*>, addend: Int, multiplier: Int): Int {
    return (list.hashCode() + addend) * multiplier
}

val processMemoryInfo: ActivityManager.RunningAppProcessInfo
    get() {
        val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
        // getMyMemoryState fills the passed object in place, and each read of the property creates
        // a new object.
        ActivityManager.getMyMemoryState(runningAppProcessInfo)
        return runningAppProcessInfo
    }

fun withTag(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
    // The tag is attached as an AtProtobuf property before the descriptor is built, so the result
    // carries that protobuf field number.
    return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()
}

// SDK-only helper loggerFromEnvironment moved to MiscUtilsSdkBranches.kt.

// SDK-only helper loggerFromObject moved to MiscUtilsSdkBranches.kt.

// SDK-only helper getListItem moved to MiscUtilsSdkBranches.kt.

// SDK-only helper getLastItem moved to MiscUtilsSdkBranches.kt.

fun classNameWith(number: Number, suffix: String): String {
    // Uses the runtime class of the boxed number: 5 gives java.lang.Integer, and 5.0 gives
    // java.lang.Double.
    return number.javaClass.name + suffix
}

fun concatWithInts(
    first: String,
    firstInt: Int,
    second: String,
    secondInt: Int
): String {
    return StringBuilder(first).append(firstInt).append(second).append(secondInt).toString()
}

fun concat2(a: String, b: String) = a + b

fun concatThreeStrings(
    first: String,
    second: String,
    third: String
): String = first + second + third

fun concatBuilder(first: String, builder: StringBuilder): String {
    return StringBuilder(first).append(builder).toString()
}

fun appendCharAndGet(builder: StringBuilder, c: Char, after: String): String {
    return builder.append(c).toString()
}

fun appendIntChar(builder: StringBuilder, value: Int, c: Char): String {
    return builder.append(value).append(c).toString()
}

fun appendTwo(builder: StringBuilder, a: String, b: String): String {
    return builder.append(a).append(b).toString()
}

fun appendFour(
    builder: StringBuilder,
    first: String,
    second: String,
    third: String,
    fourth: String
): String {
    return builder.append(first).append(second).append(third).append(fourth).toString()
}

fun appendBoolean(builder: StringBuilder, value: Boolean, after: String): String {
    return builder.append(value).append(after).toString()
}

fun toLowerCaseLocale(locale: Locale, name: String, self: String, target: Locale, name2: String): String {
    return self.lowercase(target)
}

fun formatArgs(args: Array<Any?>, count: Int, fmt: String, name: String): String {
    // Only the first count arguments are passed to format. If count exceeds args.size, copyOf pads
    // the extra places with nulls.
    return fmt.format(*Arrays.copyOf(args, count))
}

fun newBuilder(initial: String): StringBuilder {
    return StringBuilder().append(initial)
}

fun buildWithLong(prefix: String, value: Long, after: String): StringBuilder {
    return StringBuilder(prefix).append(value).append(after)
}

fun newBuilderFrom(first: String, second: String, third: String): StringBuilder {
    return StringBuilder(first).append(second).append(third)
}

// SDK-only helper createJsonObject moved to MiscUtilsSdkBranches.kt.

// SDK-only helper logError moved to MiscUtilsSdkBranches.kt.
