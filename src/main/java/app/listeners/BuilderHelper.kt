package app.listeners

import android.content.Context
import android.net.Uri
import com.zalrotra.indices.linearScore
import java.util.regex.Matcher

object BuilderHelper {

    // SDK-only helper logDebug moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper logInfo moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper logException moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper logToSink moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper logDebugWithInt moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper logThrowable moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper requireTemplate moved to BuilderHelperSdkBranches.kt.

    @JvmStatic
    fun getStringResource(context: Context, strRes: Int, myTag: String): String = context.resources.getString(strRes)

    @JvmStatic
    fun concat(tag: String, msg: String): String = StringBuilder(tag).append(msg).toString()

    @JvmStatic
    fun concat4(tag: String, msg: String, error: String, foregroundEvent: String): String =
        "$tag$msg$error$foregroundEvent"

    @JvmStatic
    fun concatWithUri(tag: String, uri: Uri?): String = "$tag$uri"

    @JvmStatic
    fun concatWithLong(tag: String, msg: Long, block: String): String =
        StringBuilder(tag).append(msg).append(block).toString()

    /**
     * Returns the builder rather than a String so callers can keep appending.
     */
    @JvmStatic
    fun concatWithInt(tag: String, msg: Int, block: String): StringBuilder =
        StringBuilder(tag).append(msg).append(block)

    // SDK-only helper dpToPx moved to BuilderHelperSdkBranches.kt.

    // SDK-only helper resolveConfig moved to BuilderHelperSdkBranches.kt.

    @JvmStatic
    fun parseGroup(matcher: Matcher, group: Int, radix: Int): Int {
        val value = matcher.group(group)
        // Throws if the group did not match or is not a number in radix. For example, "ff" with
        // radix 16 gives 255.
        return Integer.parseInt(value!!, radix)
    }

    // SDK-only helper appendMediationInfo moved to BuilderHelperSdkBranches.kt.

    @JvmStatic
    fun appendListWithSeparator(sb: StringBuilder, list: List<Any?>, c: Char): String {
        // Appends the list's string form followed by the separator and returns the whole buffer.
        sb.append(list).append(c)
        return sb.toString()
    }

    // SDK-only helper logWithCodes moved to BuilderHelperSdkBranches.kt.

    @JvmStatic
    fun appendMixed(sb: StringBuilder, heart: Int, text: String, otherCode: Int, otherText: String) {
        sb.append(heart).append(text).append(otherCode).append(otherText)
    }

    // SDK-only helper addSpaceView moved to BuilderHelperSdkBranches.kt.

    /**
     * The map holds exactly one entry.
     */
    @JvmStatic
    fun singletonMap(key: String, value: String): Map<String, String> = mapOf(Pair(key, value))

    /**
     * Int arithmetic wraps on overflow instead of failing.
     */
    @JvmStatic
    fun hashCombine(height: Float, width: Int, matrix: Int): Int = (height.hashCode() + width) * matrix

    @JvmStatic
    fun computeIndex(width: Int, height: Int, scaleX: Int, scaleY: Int, layoutSlot: Int, insetTop: Int): Int =
        layoutSlot - linearScore(width, height, scaleX, scaleY) + insetTop

    @JvmStatic
    fun computeSine(latOffset: Double, halfLngSpan: Double, centerLng: Double): Double =
        (Math.sin(latOffset) * halfLngSpan) + centerLng

    @JvmStatic
    fun computeRemainder(width: Int, height: Int, scaleY: Int, layoutSlot: Int): Int =
        layoutSlot - ((width + height) * scaleY)

    @JvmStatic
    fun putPair(out: MutableMap<String, String>, key: String, value: String, extraKey: Int, extraValue: String) {
        out[key] = value
        // The second entry is keyed by extraValue, with extraKey as its value. If extraValue
        // equals key, this write replaces value.
        out[extraValue] = extraKey.toString()
    }

    // SDK-only helper matchesName moved to BuilderHelperSdkBranches.kt.

    @JvmStatic
    fun unsupported() {
        // Always throws and never returns normally.
        throw NullPointerException()
    }

    // SDK-only helper getJsonArray moved to BuilderHelperSdkBranches.kt.

}
