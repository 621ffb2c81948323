/*
 * Shows or hides the weather card at position by copying the checkbox state into its visible flag.
 */
package app.listeners

import android.widget.CompoundButton
import com.zalrotra.skinning.weatherlayout.WeatherLayoutRecyclerListAdapter
import com.zalrotra.weatherinterface.layout.WeatherCard

class WeatherCardCheckedListener(
    private val adapter: WeatherLayoutRecyclerListAdapter,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The !! throws if the adapter has no card list yet.
        val cards = adapter.weatherCards!!
        (cards[position] as WeatherCard).visible = isChecked
    }
}
