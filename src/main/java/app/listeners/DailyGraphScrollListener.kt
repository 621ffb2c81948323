/*
 * Keeps one scroll view's vertical position in step with another. On each scroll-changed event
 * from the view tree it is registered on, it copies the graph view's scroll offset into a second
 * ScrollView. The int data chooses which fragment type the Any target is cast to, so each code
 * must be paired with the matching fragment or the cast throws ClassCastException.
 */
package app.listeners

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import com.zalrotra.graphs.FragmentWeatherGraphsDaily
import com.zalrotra.graphs.FragmentWeatherGraphsHourly

class DailyGraphScrollListener(
    @JvmField val type: Any,
    @JvmField val data: Int,
) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        when (data) {
            0 -> Unit // SDK branch moved to DailyGraphScrollListenerSdkBranches.kt (sdkCase0).
            1 -> {
                val daily = type as FragmentWeatherGraphsDaily
                val scrollViewGraphView: View? = daily.scrollViewGraphs
                val scrollViewDailyView: ScrollView? = daily.scrollViewDaily
                if (scrollViewGraphView != null) {
                    if (scrollViewDailyView != null) {
                        // Only the vertical offset is copied and x stays 0. Nothing happens until
                        // both views exist, so events that fire before the views are created are
                        // ignored.
                        scrollViewDailyView.scrollTo(0, scrollViewGraphView.getScrollY())
                    }
                }

            }
            else -> {
                // Any code other than 0 or 1 lands here, so an unknown code is treated as the
                // hourly fragment.
                val hourly = type as FragmentWeatherGraphsHourly
                val weatherGraphsScrollView: View? = hourly.secondaryScrollView
                val scrollView1: ScrollView? = hourly.primaryScrollView
                if (weatherGraphsScrollView != null) {
                    if (scrollView1 != null) {
                        scrollView1.scrollTo(0, weatherGraphsScrollView.getScrollY())
                    }
                }

            }
        }
    }
}
