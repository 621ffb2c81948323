package app.listeners

import android.view.MotionEvent
import android.view.View
import com.zalrotra.graphs.FragmentWeatherGraphsDaily
import com.zalrotra.graphs.FragmentWeatherGraphsHourly

/**
 * Touch listener of a graphs page's scrolling graph view: while the user drags it, the forecast
 * column is kept at the same vertical scroll. [mode] 1 expects a daily page as [target], any other
 * mode a daily or hourly page. The touch is never consumed, so the graph view still scrolls.
 */
class GraphTouchListener(private val target: Any, private val mode: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val column = when {
            // Mode 1 requires a daily page, and any other target throws. Other modes pick the
            // column by the target's type.
            mode == 1 -> (target as FragmentWeatherGraphsDaily).scrollViewDaily
            target is FragmentWeatherGraphsDaily -> target.scrollViewDaily
            else -> (target as FragmentWeatherGraphsHourly).primaryScrollView
        }
        // Only the vertical offset is copied, and horizontal scroll is set to 0. A null column is
        // skipped.
        column?.scrollTo(0, v.scrollY)
        return false
    }
}
