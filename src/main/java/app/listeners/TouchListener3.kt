/*
 * Handles touches in a way chosen by caseIndex. Only case 2 does any work here. Every branch
 * returns false, so the touch is never consumed and the view still receives it. Case 2 links
 * swipe-to-refresh to the daily graph's scroll position. Dragging down from the top turns refresh
 * off. Lifting the finger while scrolled back to the top turns it on again.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View
import com.zalrotra.graphs.FragmentWeatherGraphsDaily

class TouchListener3(
    val target: Any?,
    val caseIndex: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (caseIndex) {
            0 -> return false // SDK branch moved to TouchListener3SdkBranches.kt (sdkCase0).

            1 -> return false // SDK branch moved to TouchListener3SdkBranches.kt (sdkCase1).
            2 -> {
                val fragment = target as FragmentWeatherGraphsDaily
                // A missing or finishing activity skips all the scroll checks.
                if (fragment.activity != null && !fragment.activity!!.isFinishing) {
                    val action = event.action
                    // Only ACTION_MOVE and ACTION_UP are acted on, and down, cancel and other
                    // actions change nothing.
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (action == MotionEvent.ACTION_UP) {
                            // The isAtTop flag means setSwipeRefreshEnabled runs only when the
                            // state flips, not on every event.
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
                return false
            }

            3 -> return false // SDK branch moved to TouchListener3SdkBranches.kt (sdkCase3).

            else -> return false // SDK branch moved to TouchListener3SdkBranches.kt (sdkCaseElse).
        }
    }
}
