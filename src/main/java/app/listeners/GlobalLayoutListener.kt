/*
 * Runs one of three layout-time actions on an untyped target, picked by mode. Mode 0 rechecks an
 * ad view's visibility, mode 1 passes the target to a static method of the media view class, and
 * any other mode works on a list delegate. The target's type must match the mode or the cast
 * throws.
 */
package app.listeners

import android.view.View
import android.view.ViewTreeObserver
import com.amazon.aps.ads.util.adview.ApsAdViewBase
import com.monetization.ads.nativeads.CustomizableMediaView
import com.yandex.div.core.view2.AccessibilityListDelegate

class GlobalLayoutListener(
    private val target: Any,
    private val mode: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (mode) {
            0 -> {
                val adView = target as ApsAdViewBase
                adView.verifyIsVisible()
            }
            1 -> {
                val view = target as CustomizableMediaView
                CustomizableMediaView.b(view)
            }
            else -> {
                val listDelegate = target as AccessibilityListDelegate
                // a() is called only while e is true and a is not VISIBLE, and again on every
                // layout pass for as long as that holds.
                if (listDelegate.e && listDelegate.a.visibility != View.VISIBLE) {
                    listDelegate.a()
                }
            }
        }
    }
}
