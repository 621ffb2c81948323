package app.listeners

// Functions moved out of MiscUtils.kt. Each one only wraps third-party SDK internals (DivKit, Mintegral, R8-renamed Kotlin stdlib) as inlined
// by an SDK lambda; no app code calls them. This file is left out of the build.

import android.app.ActivityManager
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.mbridge.msdk.foundation.tools.af
import com.yandex.div.evaluable.Evaluable
import com.yandex.div.internal.parser.JsonParserKt
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingErrorLogger
import java.util.Arrays
import java.util.Locale
import kotlin.collections.CollectionsKt
import org.json.JSONException
import org.json.JSONObject

// Third-party SDK helper; no app code calls it.
/**
 * Reads environment.logger and discards it; the other parameters are ignored.
 */
internal fun checkEnvironment(json: JSONObject, key: String, environment: ParsingEnvironment, path: String) {
    // Reading the property is the only effect, and nothing is returned.
    environment.logger
}

// Third-party SDK helper; no app code calls it.
/**
 * Only environment is used; the key, json and path are ignored.
 */
internal fun loggerFromEnvironment(
    environment: ParsingEnvironment,
    key: String,
    json: JSONObject,
    path: String
): ParsingErrorLogger {
    return environment.logger
}

// Third-party SDK helper; no app code calls it.
internal fun loggerFromObject(
    json: JSONObject,
    key: String,
    environment: ParsingEnvironment,
    path: String
): ParsingErrorLogger {
    // Only environment is used; json, key and path are ignored.
    return environment.logger
}

// Third-party SDK helper; no app code calls it.
/**
 * Throws IndexOutOfBoundsException if index is outside the list; only list and index are used.
 */
internal fun getListItem(evaluable: Evaluable, key: String, list: List<*>, path: String, index: Int): Any? {
    return list[index]
}

// Third-party SDK helper; no app code calls it.
internal fun getLastItem(evaluable: Evaluable, key: String, list: List<*>, path: String, list2: List<*>): Any? {
    // Only list2 is used; evaluable, key, path and list are ignored.
    return CollectionsKt.w(list2)
}

// Third-party SDK helper; no app code calls it.
@Throws(JSONException::class)
internal fun createJsonObject(name: String, value: String): JSONObject {
    // The object starts empty, so it holds only what JsonParserKt.f writes for name and value. A
    // JSONException from that call reaches the caller.
    return JSONObject().apply { JsonParserKt.f(this, name, value) }
}

// Third-party SDK helper; no app code calls it.
/**
 * Logs the prefix followed by the throwable's toString, not its stack trace.
 */
internal fun logError(prefix: String, error: Throwable, tag: String) {
    af.b(tag, StringBuilder(prefix).append(error).toString())
}
