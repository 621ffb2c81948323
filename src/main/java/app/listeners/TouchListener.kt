/*
 * Touch listener for three setups chosen by mode. Mode 0 tracks whether an hourly graphs
 * fragment's secondary scroll view is at the top and reports each change to its scroll host. Mode
 * 1 and other modes start dragging a list item on touch down. It always returns false, so the
 * touch is not consumed and the view still handles it.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zalrotra.graphs.FragmentWeatherGraphsHourly
import com.zalrotra.skinning.weatherlayout.WeatherLayoutRecyclerListAdapter
import com.zalrotra.weatherinterface.managelocations.LocationsRecyclerListAdapter

class TouchListener(
    private val mode: Int,
    private val first: Any,
    private val second: Any,
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                val context = first as FragmentActivity
                val fragment = second as FragmentWeatherGraphsHourly

                // Nothing is tracked once the activity is finishing; otherwise secondaryScrollView
                // must be non-null or the !! throws.
                if (!fragment.requireActivity().isFinishing) {
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            // listAtTop limits setScrolledToTop calls to changes. At-top is
                            // reported only on lifting the finger at scrollY 0, and leaving the
                            // top only on a move with scrollY above 0.
                            if (fragment.secondaryScrollView!!.scrollY == 0 && !fragment.listAtTop) {
                                fragment.listAtTop = true
                                fragment.scrollHost().setScrolledToTop(true)
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (fragment.secondaryScrollView!!.scrollY > 0 && fragment.listAtTop) {
                                fragment.listAtTop = false
                                fragment.scrollHost().setScrolledToTop(false)
                            }
                        }
                    }
                }
                return false
            }
            1 -> {
                val adapter = first as WeatherLayoutRecyclerListAdapter
                val holder = second as WeatherLayoutRecyclerListAdapter.ItemViewHolder

                // Notify the touch item was pressed
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // actionMasked drops the pointer index, so the first finger down starts the
                    // drag; mode 1 uses the layout adapter and other modes the locations adapter.
                    adapter.dragStartListener.onStartDrag(holder)
                }
                return false
            }
            else -> {
                val adapter = first as LocationsRecyclerListAdapter
                val holder = second as LocationsRecyclerListAdapter.ItemViewHolder

                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    adapter.dragStartListener.onStartDrag(holder)
                }
                return false
            }
        }
    }
}
