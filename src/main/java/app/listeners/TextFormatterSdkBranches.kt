package app.listeners

// Functions moved out of TextFormatter.kt. Each one only wraps third-party SDK internals (AndroidX DataStore/protobuf, Mintegral, RecyclerView internals, ExoPlayer, AppLovin) as inlined
// by an SDK lambda; no app code calls them. This file is left out of the build.

import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.MaxAdListener
import com.mbridge.msdk.foundation.same.report.k
import kotlin.jvm.internal.Intrinsics
import okio.Path

// Third-party SDK helper; no app code calls it.
/**
 * This is the unsigned varint size of value plus three other sizes, e.g. 300 takes 2 bytes, giving
 * 2 + first + second + third. A negative value takes 5 bytes.
 */
internal fun dataStoreUInt32SizeSum(value: Int, first: Int, second: Int, third: Int): Int {
    // A value of 0 takes 1 byte, so (0, 2, 3, 4) gives 10. The sum is plain Int addition with no
    // overflow check.
    return CodedOutputStream.computeUInt32SizeNoTag(value) + first + second + third
}

// Third-party SDK helper; no app code calls it.
/**
 * This is the same sum as dataStoreUInt32SizeSum, using protobuf's own CodedOutputStream.
 */
internal fun protobufUInt32SizeSum(value: Int, first: Int, second: Int, third: Int): Int {
    return com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag(value) + first + second + third
}

// Third-party SDK helper; no app code calls it.
internal fun createReport(value: String?): k {
    return k.a_2(value).a()
}

// Third-party SDK helper; no app code calls it.
/**
 * This mutates the caller's builder and returns its whole contents, not just the appended label.
 */
internal fun appendExceptionLabel(recyclerView: RecyclerView, builder: StringBuilder): String {
    builder.append(recyclerView.exceptionLabel())
    return builder.toString()
}

// Third-party SDK helper; no app code calls it.
internal fun exoPlayerLogConcat(prefix: String, text: String?, tag: String?) {
    // A null text is appended as "null", and tag is passed first to Log.g.
    com.google.android.exoplayer2.util.Log.g(tag, StringBuilder(prefix).append(text).toString())
}

// Third-party SDK helper; no app code calls it.
internal fun appendListenerAndLog(
    builder: StringBuilder,
    listener: MaxAdListener?,
    logger: com.applovin.impl.sdk.n,
    tag: String?
) {
    // The listener is appended via its toString, or as "null" when it is absent.
    builder.append(listener)
    // The listener text stays in the caller's builder after logging.
    logger.a(tag, builder.toString())
}
