package app.listeners

// Functions moved out of ToStringBuilderFactory. Each one only wraps third-party SDK internals (ExoPlayer, Mintegral, DivKit) as inlined
// by an SDK lambda; no app code calls them. This file is left out of the build.

import android.graphics.Typeface
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.util.Log
import com.mbridge.msdk.foundation.tools.af
import com.yandex.div.core.Disposable
import com.yandex.div.core.DivPreloader
import com.yandex.div.core.font.DivTypefaceProvider
import com.yandex.div.internal.core.ExpressionSubscriber
import com.yandex.div2.DivCustom
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Intrinsics

// Third-party SDK helper; no app code calls it.
internal fun logWithValue(string: String, value: Int, string2: String) {
    // string2 is the tag and goes first; the message is string followed by value, e.g. "count="
    // and 3 give "count=3".
    Log.g(string2, string + value)
}

// Third-party SDK helper; no app code calls it.
internal fun getTypefaceForWeight(weight: Int, typefaceProvider: DivTypefaceProvider): Typeface? {
    // Negative weights match no range and fall to bold. For example, 400 gives regular and 600
    // or more gives bold.
    return when (weight) {
        in 0..349 -> typefaceProvider.light
        in 350..449 -> typefaceProvider.regular
        in 450..599 -> typefaceProvider.medium
        else -> typefaceProvider.bold
    }
}

// Third-party SDK helper; no app code calls it.
internal fun disposeAll(expressionSubscriber: ExpressionSubscriber) {
    // Every entry is closed first and the collection is emptied once, after the loop, so the
    // iterator is never invalidated mid-walk.
    val disposables = expressionSubscriber.o()
    val it = disposables.iterator()

    while (it.hasNext()) {
        it.next().close()
    }
    disposables.clear()
}

// Third-party SDK helper; no app code calls it.
internal fun addDisposable(expressionSubscriber: ExpressionSubscriber, disposable: Disposable?) {
    // Null and Disposable.b8 are never stored, so disposeAll never closes them.
    if (disposable != null && disposable !== Disposable.b8) {
        expressionSubscriber.o().add(disposable)
    }
}

// Third-party SDK helper; no app code calls it.
internal fun debugLog(obj: String?, string: String?, string2: String?) {
    // A null obj or string is written as "null" in the message, because Kotlin string
    // concatenation accepts nullable operands.
    af.b(string2, obj + string)
}

// Third-party SDK helper; no app code calls it.
internal fun validateCustomDiv(divCustom: DivCustom, callback: DivPreloader.Callback) {

}

// Third-party SDK helper; no app code calls it.
internal fun infoLogWithValue(string: String?, value: Int, string2: String?) {
    // string2 is the tag. A null string still builds a message, e.g. null and 5 give "null5".
    af.a(string2, string + value)
}
