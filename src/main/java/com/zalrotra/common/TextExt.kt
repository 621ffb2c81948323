@file:JvmName("KotlinExtensionsKt")
@file:JvmMultifileClass

package com.zalrotra.common

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import timber.log.Timber

/** This text followed by [suffix], for example "Sunrise".withSuffix(": ") gives "Sunrise: ". */
fun String.withSuffix(suffix: String): String = this + suffix

/**
 * Turns each link title (first) found in the text of this view into an underlined link in
 * [linkColor] that opens its URL (second) in a browser. A title that does not occur in the
 * text is skipped. Set the text before calling.
 */
fun TextView.makeLinks(links: Array<Pair<String, String>>, @ColorInt linkColor: Int) {
    // The spannable copies the current text, which is why the text has to be set before calling.
    val spannable = SpannableString(text)
    val plain = text.toString()
    for ((title, url) in links) {
        if (title.isEmpty()) continue
        // Only the first occurrence of each title becomes a link.
        val start = plain.indexOf(title)
        if (start < 0) continue
        val span = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = linkColor
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
                // throws, so the flag is added in that case.
                if (widget.context !is android.app.Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    widget.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // With no app able to open the URL, the tap is logged and otherwise does
                    // nothing.
                    Timber.w(e, "No app can open %s", url)
                }
            }
        }
        spannable.setSpan(span, start, start + title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // Without LinkMovementMethod the spans are drawn, but taps never reach onClick.
    movementMethod = LinkMovementMethod.getInstance()
    // BufferType.SPANNABLE keeps the spans when the view stores the text.
    setText(spannable, TextView.BufferType.SPANNABLE)
}
