/*
 * Reacts to each scroll of the current-forecast screen by updating state held on the fragment. It
 * finds and measures the map card when first needed and fades the header background in with the
 * scroll offset. It also lets the fragment check its sun, moon, radar and news cards against the
 * offset, fires an event when the bottom is reached, and tells the scroll host when the list
 * enters or leaves the top. The fragment owns all of this state; the listener keeps none of its
 * own.
 */
package app.listeners

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.ScrollViewExtended
import com.zalrotra.weather.base.ScrollViewListener
import com.zalrotra.weather.forecast.current.FragmentCurrentForecast
import com.zalrotra.weather.forecast.current.RenderData
import kotlin.math.min

class ForecastScrollListener(
    private val fragment: FragmentCurrentForecast
) : ScrollViewListener {

    override fun onScrollChanged(scrollView: ScrollViewExtended, top: Int) {
        val f = fragment
        // Nothing runs until the fragment has its root view, activity and scrolling layout, so
        // scroll events during setup or teardown are ignored.
        if (f.rootView == null || f.activity == null || f.scrollingLayout == null) {
            return
        }
        val activity: Activity? = f.activity
        if (activity != null && activity.isFinishing) {
            return
        }

        // find map card view
        if (f.rootView != null && f.mapCardView == null) {
            // The lookup runs only while mapCardView is null, so once the card is found it is
            // reused on later events.
            f.mapCardView = f.rootView!!.findViewById<View>(R.id.mapCardView)
            if (f.mapCardView != null) {
                f.mapCardHeight = f.mapCardView!!.height
            }
        }

        // the card may not have been laid out when first found, so its height is read again
        if (f.mapCardHeight == 0 && f.mapCardView != null) {
            f.mapCardHeight = f.mapCardView!!.height
        }

        // A zero height would divide by zero, so the fade is skipped for this event.
        if (f.isFreshData && f.mapCardHeight != 0) {
            // The offset is capped at the card height, so alpha grows linearly across the card and
            // then holds. For example, with height 400 and animDuration 255, top 100 gives
            // 100*255/400 = 63 by integer division, and top 600 caps to 400 and gives 255.
            val index = min(top, f.mapCardHeight)
            val alpha = (index * f.animDuration) / f.mapCardHeight

            // A negative top would make alpha negative, so it is clamped to 0.
            val a = if (alpha < 0) 0 else alpha
            val c = Color.argb(
                a,
                Color.red(f.backgroundColor),
                Color.green(f.backgroundColor),
                Color.blue(f.backgroundColor)
            )

            // renderData is asserted non-null here, outside the try blocks, so fresh data must
            // come with render data.
            val data: RenderData = f.renderData!!
            if (data.headerView != null) {
                f.renderData!!.headerView?.setBackgroundColor(c)
            }
        }

        // The card checks and the bottom check share one try, so an exception in any of them skips
        // the remaining ones for this event but not the top-state update below.
        try {
            if (!f.pendingUpdate) {
                f.pendingUpdate = true
            }

            // check sun card
            f.checkSunCard(top)

            // check moon card
            f.checkMoonCard(top)

            // check radar card
            f.checkRadarCard(top)

            // check news card
            f.checkNewsCard(top)

            // check for bottom
            if (f.scrollContent != null) {
                // This is the distance from the visible bottom edge to the content's bottom. Only
                // an exact 0, meaning fully scrolled down, sends event 101.
                val scrollViewHeight = f.scrollContent!!.bottom - (scrollView.height + scrollView.scrollY)
                if (scrollViewHeight == 0) {
                    val events: BaseForecastFragment.IFragmentEvents? = f.fragmentEvents
                    events?.onFragmentEvent(101)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // report whether the list is scrolled to the top
        try {
            if (top == 0) {
                // listAtTop remembers the last reported state, so setScrolledToTop is called only
                // when the state changes, not on every scroll event.
                if (!f.listAtTop) {
                    f.listAtTop = true
                    f.scrollHost().setScrolledToTop(true)
                }
            } else {
                if (f.listAtTop) {
                    f.listAtTop = false
                    f.scrollHost().setScrolledToTop(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
