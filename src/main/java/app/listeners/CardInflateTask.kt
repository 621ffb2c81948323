/*
 * Runnable that defers inflating one card into the ScrollingLayout, handing over the stored
 * position, inflater, layout params, prefs, card id and animate flag unchanged when run.
 */
package app.listeners

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.ScrollingLayout

class CardInflateTask(
    val layout: ScrollingLayout,
    val prefs: Prefs,
    val inflater: LayoutInflater,
    val params: LinearLayout.LayoutParams,
    val position: Int,
    val cardId: String,
    val animate: Boolean) : Runnable {

    override fun run() {
        layout.inflateCard(position, inflater, params, prefs, cardId, animate)
    }
}
