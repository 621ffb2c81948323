/*
 * Asks the wrapped ad view to recheck whether it is visible whenever focus moves anywhere in the
 * view tree; both focus arguments are ignored.
 */
package app.listeners

import android.view.View
import android.view.ViewTreeObserver
import com.amazon.aps.ads.util.adview.ApsAdViewBase

class GlobalFocusChangeListener(
    private val adView: ApsAdViewBase
) : ViewTreeObserver.OnGlobalFocusChangeListener {

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        adView.verifyIsVisible()
    }
}
