/*
 * Click listener that finishes the given RadarActivity, whichever view was clicked.
 */
package app.listeners

import android.view.View
import com.zalrotra.weatherinterface.radar.ui.RadarActivity

class RadarCloseListener(
    val activity: RadarActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
