package app.listeners

// Functions moved out of BuilderHelper. Each one only wraps third-party SDK internals (AppLovin,
// Mintegral, DivKit, Bigo, Pangle/ByteDance) as inlined by an SDK lambda; no app code calls them.
// This file is left out of the build.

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

// Third-party SDK helper; no app code calls it.
internal fun logDebug(tag: String, msg: String, myTag: String) {
    // Tag and msg are joined with no separator: "Load " and "done" give "Load done".
    oc.d(myTag, tag + msg)
}

// Third-party SDK helper; no app code calls it.
internal fun logInfo(tag: String, msg: String, myTag: String) {
    af.a(myTag, tag + msg)
}

// Third-party SDK helper; no app code calls it.
internal fun logException(e: Exception, msg: StringBuilder, myTag: String) {
    // A null message is appended as the text "null".
    msg.append(e.message)
    // The builder of the caller keeps the appended message after this returns.
    af.b(myTag, msg.toString())
}

// Third-party SDK helper; no app code calls it.
internal fun logToSink(tag: String, msg: String, sink: n, sinkTag: String) {
    sink.a(sinkTag, tag + msg)
}

// Third-party SDK helper; no app code calls it.
internal fun logDebugWithInt(tag: String, msg: Int, myTag: String) {
    // The string template joins them: tag "code=" and 404 give "code=404".
    oc.d(myTag, "$tag$msg")
}

// Third-party SDK helper; no app code calls it.
internal fun logThrowable(throwable: Throwable, msg: StringBuilder, myTag: String) {
    // A null message is appended as the text "null".
    msg.append(throwable.message)
    // Unlike logException, this sends through af.a rather than af.b.
    af.a(myTag, msg.toString())
}

// Third-party SDK helper; no app code calls it.
internal fun requireTemplate(provider: TemplateProvider<*>, templateId: String, json: JSONObject): JsonTemplate<*> {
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

// Third-party SDK helper; no app code calls it.
internal fun dpToPx(
    dp: Float,
): Int {
    // The context comes from c.m().c(), a different accessor from the k() used by resolveConfig.
    val context: Context = c.m().c()
    return ak.a(context, dp)
}

// Third-party SDK helper; no app code calls it.
internal fun resolveConfig(config: com.mbridge.msdk.c.h): com.mbridge.msdk.c.g {
    val context: Context = c.m().k()
    return config.b(context)
}

// Third-party SDK helper; no app code calls it.
internal fun appendMediationInfo(adapter: com.applovin.impl.mediation.g, sb: StringBuilder, block: String, bundle: Bundle): String {
    // Appends c(adapter), block and the text of the bundle, in that order; sb keeps them after
    // return.
    sb.append(com.applovin.impl.mediation.g.c(adapter)).append(block).append(bundle)
    return sb.toString()
}

// Third-party SDK helper; no app code calls it.
internal fun logWithCodes(sb: StringBuilder, otheForm: String, code: Int, otherCode: Int, text: String) {
    // Sb is changed in place, so the builder of the caller also ends with otheForm.
    sb.append(otheForm)
    // The string passed on already includes otheForm.
    sg.bigo.ads.common.t.a_2.a(code, otherCode, text, sb.toString())
}

// Third-party SDK helper; no app code calls it.
internal fun addSpaceView(width: Int, height: Int, weight: Float, parent: a_2, view: Space) {
    // The weight shares out leftover room; width 0 with weight 1 takes a full share of it.
    parent.addView(view, LinearLayout.LayoutParams(width, height, weight))
}

// Third-party SDK helper; no app code calls it.
/**
 * Compares the value read through nc().Sg() with the given string.
 * */
internal fun qsH.matchesName(name: String): Boolean = TextUtils.equals(nc().Sg(), name)

// Third-party SDK helper; no app code calls it.
internal inline fun JSONObject.getJsonArray(key: String): JSONArray {
    // An empty JSONArray is passed as the default.
    return JsonUtils.getJSONArray(this, key, JSONArray())
}
