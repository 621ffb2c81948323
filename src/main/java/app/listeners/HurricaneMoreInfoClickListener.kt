/*
 * Opens the animated radar activity from the card's context on click, passing the name of the
 * cyclone at index as the cycloneName extra.
 */
package app.listeners

import android.content.Intent
import android.view.View
import com.zalrotra.hurricanes.model.TropicalCycloneInfo
import com.zalrotra.weather.forecast.current.BaseCardHurricaneTracker
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity

class HurricaneMoreInfoClickListener(
    private val card: BaseCardHurricaneTracker,
    private val cyclones: List<*>,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val renderData = card.renderData
        val intent = Intent(renderData.context, AnimatedRadarActivity::class.java).apply {
            // The list is untyped, so the element at index must be a TropicalCycloneInfo, or the
            // cast throws.
            putExtra("cycloneName", (cyclones[index] as TropicalCycloneInfo).name)
        }
        renderData.context.startActivity(intent)
    }
}
