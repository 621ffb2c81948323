/*
 * Opens the animated radar screen for one cyclone and records an Adjust event. The name comes from
 * cycloneList at the position fixed at construction. The context and view model come from the
 * card's render data.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.zalrotra.common.weather.forecast.current.CardHurricaneTracker
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity
import net.elrilin.adjust.AdjustEventToken

class HurricaneTrackerClickListener(
    private val card: CardHurricaneTracker,
    private val cycloneList: List<*>,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        card.renderData.apply {
            val intent = Intent(context, AnimatedRadarActivity::class.java)
            // The element is cast to TropicalCycloneInfo, so any other element type, or a position
            // out of range, throws before any activity starts.
            intent.putExtra(
                "cycloneName", (cycloneList[position]
                        as TropicalCycloneInfo).name
            )
            context.startActivity(intent)
            viewModel.adjustManager.trackEvent(
                AdjustEventToken.view_hurricane_tracker
            )
        }
    }
}
