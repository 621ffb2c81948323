package app.listeners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalrotra.graphs.FragmentWeatherGraphsDaily
import java.util.WeakHashMap

// The names TouchListener3 uses for the daily graphs page: its scrolling graph view, whether that
// view is scrolled to the top, and the host screen's pull-to-refresh.

private val atTopStates = WeakHashMap<FragmentWeatherGraphsDaily, Boolean>()

/** The page's scrolling graph view. */
internal val FragmentWeatherGraphsDaily.scrollView: ScrollView?
    get() = scrollViewGraphs

/** Whether the graph view was last seen scrolled to the top; true until a touch says otherwise. */
internal var FragmentWeatherGraphsDaily.isAtTop: Boolean
    get() = atTopStates[this] ?: true
    set(value) {
        // WeakHashMap holds its keys weakly, so a page's entry goes once the page is collected,
        // with no cleanup needed. It is unsynchronized, so all reads and writes must come from one
        // thread.
        atTopStates[this] = value
    }

/** The activity the page is shown in; throws when the page is not attached. */
internal fun FragmentWeatherGraphsDaily.hostActivity(): FragmentActivity = requireActivity()

/** Turns pull-to-refresh on or off on every SwipeRefreshLayout of the screen. */
internal fun Activity.setSwipeRefreshEnabled(enabled: Boolean) {
    fun visit(view: View) {
        if (view is SwipeRefreshLayout) view.isEnabled = enabled
        if (view is ViewGroup) {
            // The walk covers the whole tree, so nested SwipeRefreshLayouts and their children are
            // reached too.
            for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
    }
    visit(window.decorView)
}
