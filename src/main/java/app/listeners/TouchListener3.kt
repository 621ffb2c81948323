package app.listeners

import android.view.MotionEvent
import android.view.View
import com.amazon.aps.ads.activity.ApsInterstitialActivity
import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.zalrotra.graphs.FragmentWeatherGraphsDaily
import com.vungle.ads.internal.ui.view.MRAIDAdWidget
import com.yandex.div.core.util.SafePopupWindow

class TouchListener3(
    val target: Any?,
    val caseIndex: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (caseIndex) {
            0 -> {
                val activity = target as ApsInterstitialActivity
                val activityReference = ApsInterstitialActivity.g
                // Action 0 is ACTION_DOWN; only the press is consumed, so later events in the
                // gesture return false.
                return if (event.action == 0) {
                    activity.b()
                    true
                } else {
                    false
                }
            }

            1 -> {
                val impl = target as ApsAdViewImpl
                val adViewFlags = ApsAdViewImpl.c_3
                return impl.detectAdClick(event)
            }
            2 -> {
                val fragment = target as FragmentWeatherGraphsDaily
                // Touches are ignored once the host activity is gone or finishing.
                if (fragment.activity != null && !fragment.activity!!.isFinishing) {
                    val action = event.action
                    // Moving away from the top disables swipe refresh; releasing at the top
                    // re-enables it, and isAtTop prevents repeated toggles.
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (action == MotionEvent.ACTION_UP) {
                            if (fragment.scrollView!!.scrollY == 0 && !fragment.isAtTop) {
                                fragment.isAtTop = true
                                fragment.hostActivity().setSwipeRefreshEnabled(true)
                            }
                        }
                    } else if (fragment.scrollView!!.scrollY > 0 && fragment.isAtTop) {
                        fragment.isAtTop = false
                        fragment.hostActivity().setSwipeRefreshEnabled(false)
                    }
                }
                // Always returns false so the scroll view still handles the touch.
                return false
            }

            3 -> return MRAIDAdWidget.a(
                target as MRAIDAdWidget,
                v, event
            )

            else -> {
                val view = target as SafePopupWindow

                // Only touches outside the popup dismiss it and are consumed.
                return if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    view.dismiss()
                    true
                } else {
                    false
                }
            }
        }
    }
}
