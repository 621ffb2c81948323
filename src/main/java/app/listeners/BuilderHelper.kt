package app.listeners

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.Space
import com.applovin.impl.oc
import com.applovin.impl.sdk.n
import com.applovin.impl.sdk.utils.JsonUtils
import com.bytedance.sdk.component.adexpress.dynamic.AlY.qsH
import com.zalrotra.indices.linearScore
import com.mbridge.msdk.foundation.controller.c
import com.mbridge.msdk.foundation.tools.af
import com.mbridge.msdk.foundation.tools.ak
import com.yandex.div.internal.util.JsonObject
import com.yandex.div.internal.util.JsonUtilsKt
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingException
import com.yandex.div.json.ParsingExceptionReason
import com.yandex.div.json.templates.TemplateProvider
import java.util.regex.Matcher
import org.json.JSONArray
import org.json.JSONObject
import sg.bigo.ads.ad.interstitial.e.b.a_2

object BuilderHelper {

    @JvmStatic
    fun logDebug(tag: String, msg: String, myTag: String) {
        oc.d(myTag, tag + msg)
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String, myTag: String) {
        af.a(myTag, tag + msg)
    }

    @JvmStatic
    fun logException(e: Exception, msg: StringBuilder, myTag: String) {
        // A null message is appended as the text "null".
        msg.append(e.message)
        af.b(myTag, msg.toString())
    }

    @JvmStatic
    fun logToSink(tag: String, msg: String, sink: n, sinkTag: String) {
        sink.a(sinkTag, tag + msg)
    }

    @JvmStatic
    fun logDebugWithInt(tag: String, msg: Int, myTag: String) {
        oc.d(myTag, "$tag$msg")
    }

    @JvmStatic
    fun logThrowable(throwable: Throwable, msg: StringBuilder, myTag: String) {
        // A null message is appended as the text "null".
        msg.append(throwable.message)
        af.a(myTag, msg.toString())
    }

    @JvmStatic
    fun requireTemplate(provider: TemplateProvider<*>, templateId: String, json: JSONObject): JsonTemplate<*> {
        // Never returns null; a missing template throws ParsingException with MISSING_TEMPLATE.
        val template = provider.get(templateId)
            ?: throw ParsingException(
                ParsingExceptionReason.MISSING_TEMPLATE,
                ConcatHelper.concat("Template '", templateId, "' is missing!"),
                null,
                JsonObject(json),
                JsonUtilsKt.b(json),
            )
        return template
    }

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

    @JvmStatic
    fun dpToPx(
        dp: Float,
    ): Int {
        val context: Context = c.m().c()
        return ak.a(context, dp)
    }

    @JvmStatic
    fun resolveConfig(config: com.mbridge.msdk.c.h): com.mbridge.msdk.c.g {
        val context: Context = c.m().k()
        return config.b(context)
    }

    @JvmStatic
    fun parseGroup(matcher: Matcher, group: Int, radix: Int): Int {
        val value = matcher.group(group)
        // Throws if the group did not match or is not a number in radix. For example, "ff" with
        // radix 16 gives 255.
        return Integer.parseInt(value!!, radix)
    }

    @JvmStatic
    fun appendMediationInfo(adapter: com.applovin.impl.mediation.g, sb: StringBuilder, block: String, bundle: Bundle): String {
        sb.append(com.applovin.impl.mediation.g.c(adapter)).append(block).append(bundle)
        return sb.toString()
    }

    @JvmStatic
    fun appendListWithSeparator(sb: StringBuilder, list: List<Any?>, c: Char): String {
        // Appends the list's string form followed by the separator and returns the whole buffer.
        sb.append(list).append(c)
        return sb.toString()
    }

    @JvmStatic
    fun logWithCodes(sb: StringBuilder, otheForm: String, code: Int, otherCode: Int, text: String) {
        sb.append(otheForm)
        // The string passed on already includes otheForm.
        sg.bigo.ads.common.t.a_2.a(code, otherCode, text, sb.toString())
    }

    @JvmStatic
    fun appendMixed(sb: StringBuilder, heart: Int, text: String, otherCode: Int, otherText: String) {
        sb.append(heart).append(text).append(otherCode).append(otherText)
    }

    @JvmStatic
    fun addSpaceView(width: Int, height: Int, weight: Float, parent: a_2, view: Space) {
        parent.addView(view, LinearLayout.LayoutParams(width, height, weight))
    }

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

    /**
     * Compares the value read through nc().Sg() with the given string.
     * */
    @JvmStatic
    fun qsH.matchesName(name: String): Boolean = TextUtils.equals(nc().Sg(), name)

    @JvmStatic
    fun unsupported() {
        // Always throws and never returns normally.
        throw NullPointerException()
    }

    @JvmStatic
    inline fun JSONObject.getJsonArray(key: String): JSONArray {
        // An empty JSONArray is passed as the default.
        return JsonUtils.getJSONArray(this, key, JSONArray())
    }

}
