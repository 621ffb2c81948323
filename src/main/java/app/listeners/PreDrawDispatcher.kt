/*
 * A pre-draw listener whose int code chooses one of two targets. Code 0 hands the event to
 * ImpressionTracker.a. Any other code caps the line count of the text view held by an
 * AutoEllipsizeHelper so the text fits the visible height. Returning false from onPreDraw cancels
 * the current frame, so the view is laid out again with the new limit.
 */
package app.listeners

import android.view.ViewTreeObserver
import com.vungle.ads.internal.ImpressionTracker
import com.yandex.div.internal.widget.AutoEllipsizeHelper
import com.yandex.div.internal.widget.TextViewsKt

class PreDrawDispatcher(
    @JvmField val type: Any,
    @JvmField val data: Int,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        return when (data) {
            0 -> {
                ImpressionTracker.a(type as ImpressionTracker)
            }
            else -> {
                val autoEllipsizeHelper = type as AutoEllipsizeHelper
                var z = true
                // When the helper's b flag is off, the frame is drawn unchanged.
                if (!autoEllipsizeHelper.b) {
                    return z
                } else {
                    // Limit the max lines to those that fit into the available height.
                    val textView = autoEllipsizeHelper.a
                    // Despite its name, this value is the content height: the view height minus
                    // the top and bottom compound padding.
                    val verticalPadding = textView.height - textView.compoundPaddingTop - textView.compoundPaddingBottom
                    // With no layout yet the count starts at 0. Otherwise it starts at the line
                    // found at the bottom edge of the content area.
                    var bestLine: Int = if (textView.layout == null) {
                        0
                    } else textView.layout.getLineForVertical(verticalPadding)
                    // bestLine is raised by one when the content height is at least the value
                    // TextViewsKt.a returns for bestLine + 1.
                    if (verticalPadding >= TextViewsKt.a(textView, bestLine + 1)) {
                        bestLine++
                    }
                    // If the text has more lines than fit, maxLines is lowered and this frame is
                    // skipped. Once everything fits, the helper's listener c is unregistered and
                    // cleared, so the check stops running.
                    z = if (bestLine < textView.lineCount) {
                        textView.maxLines = bestLine
                        false
                    } else {
                        if (autoEllipsizeHelper.c != null) {
                            textView.viewTreeObserver.removeOnPreDrawListener(autoEllipsizeHelper.c)
                            autoEllipsizeHelper.c = null
                        }
                        true
                    }
                    z
                }
            }
        }
    }
}
